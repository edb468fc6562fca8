/*
 * Shows the screen after a cleaning run: the cleaned amount, three switches backed by the
 * "app_data" preferences, interstitial and native ads, and a settings dialog that writes system
 * brightness, auto-rotate, screen timeout and ringer mode. onCreate logs a screen_view event and
 * builds appPrefs. onCreateView checks the layout and builds the binding, and onViewCreated then
 * shows ads, restores switch states and registers preferenceListener. onResume installs the back
 * handler. While that listener stays registered, a change to "power_saver" starts or stops
 * TemperatureMonitoringService, and onDestroy unregisters it. The settings dialog only opens its
 * controls once WRITE_SETTINGS is granted, going through writeSettingsLauncher when it is not.
 */
package com.obbetor.devicetemperaturemonitor.presentation.tallalia

import ads.InterstitialAdManager
import ads.NativeAdManager
import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.billing.BillingHelper as PremiumStatus
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import app.temperature.AdConfig
import app.temperature.DebouncedClickListener
import app.tallalia.CleaningSwitchListener
import app.temperature.setDebouncedClickListener
import com.obbetor.devicetemperaturemonitor.databinding.CleaningFinishedBinding
import com.obbetor.devicetemperaturemonitor.databinding.DialogSettingsBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.state2.PreferenceStore as ThemePreferences
import app.settings.SettingsViewModel

class CleaningFinishedFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! uses below are only valid
     * while the view exists.
     */
    var binding: CleaningFinishedBinding? = null
    var dialog: SettingsDialog? = null
    private var settingsDialogBinding: DialogSettingsBinding? = null
    var notificationManager: NotificationManager? = null

    /**
     * Stays null unless the host is MainActivity; every switch restore below then falls back to
     * false through the ?: chains.
     */
    var appPrefs: ThemePreferences? = null
    /**
     * Created on first use and then reused, so each showSettingsDialog call swaps new content into
     * the same Dialog instead of making another one.
     */
    val dialogLazy: SettingsDialog? by lazy {
        SettingsDialog(requireContext())
    }
    var ringerMode: Int = AudioManager.RINGER_MODE_NORMAL
    var autoRotationEnabled =
        false


    val loadingDialogLazy: Dialog by lazy {
        Dialog(requireContext())

    }

    /**
     * Heights are in dp. defaultNativeHeight goes to loadNativeAd and nativeHeight goes to
     * showNativeAd, and onViewCreated sets both to 285 or 125 to match the chosen layout.
     */
    private var defaultNativeHeight = 125
    var nativeHeight = 125

    /**
     * Scoped to the hosting activity, so the same instance is shared with the activity's other
     * fragments.
     */
    val viewModel: SettingsViewModel by activityViewModels()
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started. When the user comes back from the system write-settings
     * screen, the dialog controls are wired again only if permission was actually granted.
     */
    val writeSettingsLauncher  = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (Settings.System.canWrite(context)) {
            setupDialogControls()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics and appPrefs are only set up when hosted by MainActivity, since
        // ThemePreferences is built from that activity.
        if (activity != null && activity is MainActivity) {

            val context = context
            val screenName = "cleaning_finished"
            if (context != null && screenName.isNotBlank()) {
                try {
                    FirebaseAnalytics.getInstance(context)
                        .logEvent("screen_view", bundleOf("screen_name" to screenName))
                } catch (e: Throwable) {
                    Log.e("tag", e.message, e)
                }
            }

            // Released again in onDestroy.
            appPrefs = ThemePreferences(activity as MainActivity)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        // Binding is built by hand: each required id is looked up in turn and missingId records
        // the one being tried, so the first absent view ends the run block early and its name goes
        // into the exception below.
        val view =
            inflater.inflate(R.layout.cleaning_finished, container, false)
        // Id of the view currently looked up; reported if it is missing
        var missingId = R.id.admobContainer
        // Some views are only checked for presence and then thrown away; only the ones passed to
        // CleaningFinishedBinding are kept.
        run {
            val admobContainer =
                ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@run
            missingId = R.id.batterySaverCard
            ViewBindings.findChildViewById<MaterialCardView>(view, missingId) ?: return@run
            missingId = R.id.batterySaverIcon
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.batterySaverLayout
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.batterySaverSwitch
            val firstSwitch =
                ViewBindings.findChildViewById<SwitchCompat>(view, missingId) ?: return@run
            missingId = R.id.batterySaverTitle
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.batterySaverDesc
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.doneButton
            val button = ViewBindings.findChildViewById<Button>(view, missingId) ?: return@run
            missingId = R.id.chargerPluggedIcon
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.chargerPluggedLayout
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.chargerPluggedTitle
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.chargerPluggedDesc
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.chargerPluggedCard
            val card =
                ViewBindings.findChildViewById<MaterialCardView>(view, missingId) ?: return@run
            missingId = R.id.chargerPluggedSwitch
            val secondSwitch =
                ViewBindings.findChildViewById<SwitchCompat>(view, missingId) ?: return@run
            missingId = R.id.chargerUnpluggedCard
            ViewBindings.findChildViewById<MaterialCardView>(view, missingId) ?: return@run
            missingId = R.id.chargerUnpluggedIcon
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.chargerUnpluggedLayout
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.chargerUnpluggedSwitch
            val thirdSwitch =
                ViewBindings.findChildViewById<SwitchCompat>(view, missingId) ?: return@run
            missingId = R.id.chargerUnpluggedTitle
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.chargerUnpluggedDesc
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.descriptionText
            val descriptionText =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.cleanedTitle
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.cleanedContent
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.cleanedImage
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.durationMinutes
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.nativeBorder
            val nativeBorder = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run
            missingId = R.id.nativeContainer
            val nativeContainer =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.navBackIcon
            val navBackIcon =
                ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.scrollView
            ViewBindings.findChildViewById<ScrollView>(view, missingId) ?: return@run
            missingId = R.id.cleanedScreenTitle
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.cleanedNote
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run

            // The root is cast to ConstraintLayout, so the layout's top element has to be one.
            binding = CleaningFinishedBinding(
                view as ConstraintLayout,
                admobContainer,
                firstSwitch,
                button,
                card,
                secondSwitch,
                thirdSwitch,
                descriptionText,
                nativeBorder,
                nativeContainer,
                navBackIcon
            )
            // run is inline, so this returns from onCreateView itself. The throw below is reached
            // only when some return@run fired.
            return view
        }
        // For example, if batterySaverIcon were missing, missingId would still hold that id and
        // the message would name that resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onViewCreated; any failure while doing so is logged, not
        // thrown.
        runCatching {
            activity?.getSharedPreferences("app_data", android.content.Context.MODE_PRIVATE)
                ?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
            appPrefs = null
        }.onFailure { Log.e("tag", it.message, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment itself may live on.
        binding = null
    }


    /**
     * Back from this screen closes the activity and all activities below it in the same task
     * instead of returning to the previous fragment.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finishAffinity()
        }
    }

    override fun onResume() {
        super.onResume()

        val callback = backPressedCallback
        // Any earlier registration is dropped so the callback is added only once.
        callback.remove()
        // Tying the callback to the view lifecycle means it is removed automatically when the view
        // is destroyed. If there is no view, nothing is registered.
        val owner = if (view != null) viewLifecycleOwner else null
        owner?.let {
            requireActivity().onBackPressedDispatcher.addCallback(it, callback)
        }
    }

    /**
     * Kept as a field because SharedPreferences holds change listeners only weakly, so a lambda
     * created inline could be collected and stop firing. Every key other than "power_saver" is
     * ignored.
     */
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->

            when (key) {
                "power_saver" -> {

                    val isOn = prefs.getBoolean("power_saver", false)
                    if (isOn) {
                        toggleTemperatureService(true)
                    } else {
                        toggleTemperatureService(false)
                        // notificationManager is only set in onViewCreated, so a change that
                        // arrives earlier skips the cancel.
                        notificationManager?.cancelAll()
                    }
                }
            }
        }

    fun toggleTemperatureService(shouldStart: Boolean) {

        runCatching {

            // runCatching is inline, so this returns from toggleTemperatureService itself when the
            // fragment is detached.
            activity ?: return

            if (shouldStart) {
                val intent = Intent(activity, TemperatureMonitoringService::class.java)
                intent.action = "START"
                // Both branches send an intent to the same service through startService. Only the
                // action string, "START" or "STOP", tells the service what to do, and any
                // exception from the call is logged, not thrown.
                activity?.startService(intent)
            } else {
                val intent = Intent(activity, TemperatureMonitoringService::class.java)
                intent.action = "STOP"
                activity?.startService(intent)
            }
        }.onFailure {
            Log.e("tag", it.message, it)
        }
    }

    fun showSettingsDialog() {
        runCatching {
            // A new binding is inflated on every call, so listeners and local state from an
            // earlier opening never carry over.
            settingsDialogBinding = DialogSettingsBinding.inflate(layoutInflater)

            // Wired before the adapters are set, so the timeout listener is already in place when
            // setSelection(1) fires. If WRITE_SETTINGS is missing, this diverts to the permission
            // request instead, but the dialog below is still shown.
            setupDialogControls()

            context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, resources.getStringArray(R.array.timeouts)).also { adapter ->
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
                settingsDialogBinding?.timeoutSpinner?.adapter = adapter
                // Index 1 maps to 15 seconds in the timeout listener, which matches the default
                // held in setupDialogControls.
                settingsDialogBinding?.timeoutSpinner?.setSelection(1)
            } }
            context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, resources.getStringArray(R.array.ringer_options)).also { adapter ->
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
                settingsDialogBinding?.ringerSpinner?.adapter = adapter

            } }
            settingsDialogBinding?.let {
                // Shows the dialog again with the new content view, then forces the main switch on
                // after it appears.
                dialogLazy?.setContentView(it.root)
                dialogLazy?.show()
                it.mainSwitch.isChecked = true


            }

        }.onFailure {
            Log.e("tag", it.message, it)
        }
    }

    private fun setupDialogControls() {
        runCatching {

            // Without WRITE_SETTINGS no listener is attached. writeSettingsLauncher calls this
            // method again once the user grants access.
            if (!Settings.System.canWrite(context)) {
                requestWriteSettings()
                return
            }
            settingsDialogBinding?.apply {
                // Locals captured by the listeners below. Apply reads them at click time, so
                // untouched controls fall back to brightness 20, the current auto-rotate setting
                // and a 15 second timeout.
                var currentBrightness = 20
                var optionEnabled = false
                var autoRotate = false

                // Screen timeout in seconds
                var defaultTimeout = 15

                // Starts the checkbox from the current system auto-rotate value, where 1 means on
                // and a missing setting counts as 0 (off).
                cAutoRotate.isChecked = Settings.System.getInt(
                    context?.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0
                ) == 1
                autoRotate = cAutoRotate.isChecked

                optionSwitch.isChecked = false

                cAutoRotate.setOnCheckedChangeListener { _, isChecked ->
                    autoRotate = isChecked
                }

                brightnessSlider.addOnChangeListener { _, value, _ ->
                    currentBrightness = value.toInt()
                }
                brightnessSlider.setDebouncedClickListener {

                }
                optionSwitch.setOnCheckedChangeListener { _, isChecked ->
                    optionEnabled = isChecked
                }

                // Apply writes all three values at once from the captured locals. The optionSwitch
                // state is recorded but not written here.
                btnApply.setDebouncedClickListener {
                    setScreenBrightness(currentBrightness)
                    Settings.System.putInt(
                        context?.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        if (autoRotate) 1 else 0
                    )
                    // Converts seconds to milliseconds; for example, the 30 second option becomes
                    // 30000 ms for SCREEN_OFF_TIMEOUT.
                    setScreenTimeout(defaultTimeout * 1000)
                    dialogLazy?.dismiss()
                }

                timeoutSpinner.onItemSelectedListener =
                    object : android.widget.AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: android.widget.AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Maps spinner positions 0 to 3 onto 5, 15, 30 and 60 seconds. Any
                            // other position falls back to 15.
                            defaultTimeout = when (position) {
                                0 -> 5
                                1 -> 15
                                2 -> 30
                                3 -> 60
                                else -> 15
                            }
                        }

                        override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {
                        }
                    }

                // Android delivers an onItemSelected call when a spinner is first laid out. This
                // flag keeps that call from changing the ringer mode before the user has touched
                // the spinner.
                var ringerTouched = false
                ringerSpinner.setOnTouchListener { _, event ->
                    val service = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // On API 23 and later, changing the ringer mode can require Do Not Disturb
                    // policy access, so a press without that access opens the system access
                    // screen.
                    if (event.action == android.view.MotionEvent.ACTION_DOWN && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (!service.isNotificationPolicyAccessGranted) {
                            val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                            context?.startActivity(intent)
                            // Consuming the touch keeps the spinner closed and leaves
                            // ringerTouched false until access is granted.
                            return@setOnTouchListener true
                        }
                    }
                    ringerTouched = true
                    // Returning false lets the spinner handle the touch and open normally.
                    false
                }
                ringerSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: android.widget.AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Positions reach changeRingMode only after a real touch: 0 silent, 1
                        // vibrate, any other normal.
                        if (!ringerTouched) return
                        changeRingMode(position)
                    }

                    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {
                    }
                }

                canceBtn.setDebouncedClickListener {
                    dialogLazy?.dismiss()
                }
            }
        }.onFailure {
            Log.e("tag", it.message, it)
        }
    }

    /**
     * Pairs with setupDialogControls. Without permission, the system screen for this package is
     * launched and its result comes back through writeSettingsLauncher. With permission, the whole
     * dialog is opened instead. Any exception here is swallowed without logging.
     */
    fun requestWriteSettings() {
        try {
            if (!Settings.System.canWrite(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                context?.let {
                    intent.data = Uri.parse("package:${it.packageName}")
                }
                writeSettingsLauncher.launch(intent)


            } else {

                showSettingsDialog()
            }


        } catch (e: Exception) {
        }
    }

    fun setScreenBrightness(value: Int) {
        try {
            context?.let {
                // Writes the raw value with no range check; the system brightness setting uses
                // integers from 0 to 255.
                Settings.System.putInt(it.contentResolver, Settings.System.SCREEN_BRIGHTNESS, value)

            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
    }

    fun setScreenTimeout(timeoutMillis: Int) {
        context?.let {
            try {
                // Takes milliseconds; callers pass seconds times 1000.
                Settings.System.putInt(
                    it.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis
                )
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun changeRingMode(position: Int) {
        val audio = this.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        Log.d("TAG", "changeRingMode: $position")


        // Position 2, or any other value outside 0 and 1, resets the ringer to normal.
        when (position) {
            0 -> {
                audio.ringerMode = AudioManager.RINGER_MODE_SILENT
            }

            1 -> {

                audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
            }

            else -> {

                audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
            }
        }
    }

    fun requestNotificationPermission() {
        // Below API 33 no runtime request is needed, so nothing happens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val context = this.context
            if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // The request also fires when context is null, because the permission cannot be
                // checked then. The result is ignored by notificationPermissionLauncher.
                notificationPermissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                )
            }
        }
    }

    /**
     * Used only to open the app's notification settings; the result callback is empty.
     */
    private val systemSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Interstitial
        val onInterstitialDismissed: () -> Unit = {}
        // The interstitial is shown only when the remote config value is exactly 1, and its
        // dismissal callback does nothing.
        if (AdConfig.interstitialControl == 1) {
            runCatching {
                val act = activity
                if (act != null) {
                    InterstitialAdManager.show(act) { _ ->
                        onInterstitialDismissed()
                    }
                }
            }.onFailure {
                Log.e("tag", it.message, it)
            }
        }



        notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Each setupClickListeners call replaces the previous listeners and rewrites the
        // description, so repeated calls leave a single set in place.
        setupClickListeners()

        notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        setupClickListeners()


        // The listener is detached first so that restoring the stored value does not trigger the
        // handler that opens notification settings.
        binding!!.chargerPluggedSwitch.setOnCheckedChangeListener(null)
        binding!!.chargerPluggedSwitch.isChecked =
            appPrefs?.context?.getSharedPreferences(
                "app_data",
                Context.MODE_PRIVATE
            )
                ?.getBoolean("charger_plugged_notification", false)
                ?: false
        // This reattaches the switch listeners before the next two restores. From here on, setting
        // isChecked runs their CleaningSwitchListener whenever the stored value differs from the
        // current state.
        setupClickListeners()
        binding!!.chargerUnpluggedSwitch.isChecked =
            appPrefs?.context?.getSharedPreferences(
                "app_data",
                Context.MODE_PRIVATE
            )
                ?.getBoolean("charger_unplugged_notification", false)
                ?: false


        // The settings switch mirrors the "battery_saver" key, which is a different key from the
        // "power_saver" key watched by preferenceListener.
        binding!!.settingsSwitch.isChecked =
            appPrefs?.context?.getSharedPreferences(
                "app_data",
                Context.MODE_PRIVATE
            )
                ?.getBoolean("battery_saver", false)
                ?: false

        // Registered every time a view is created, but removed only in onDestroy.
        activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            ?.registerOnSharedPreferenceChangeListener(
                preferenceListener
            )

        val owner = if (this.view != null) viewLifecycleOwner else null
        owner?.let {
            // Observed with the view lifecycle, so a premium status that turns true later still
            // hides the native ad area while the view exists.
            PremiumStatus.premiumLiveData.observe(it) { isPremium ->
                if (isPremium == true) {
                    binding?.nativeContainer?.visibility = View.GONE
                    binding?.nativeBorder?.visibility = View.GONE
                }
            }
        }

        val netType = AdConfig.nativeControl
            // Check if connected to network
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = cm?.getNetworkCapabilities(cm.activeNetwork)
            // Counts as online only when an active network uses Wi-Fi, cellular or ethernet and
            // AdConfig.nativeControl is 1. Any other config value makes the result false, so the
            // ad area is hidden.
            val online = when {
                activeNetwork == null -> false
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                        netType == 1 -> true

                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                        netType == 1-> true

                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
                        netType == 1-> true

                else -> false
            }

            // Premium users never see the native area, whatever the network state.
            if (!online || PremiumStatus.isPremium) {
                // Hide the native container and its border
                binding!!.nativeContainer.visibility = View.GONE
                binding!!.nativeBorder.visibility = View.GONE
            } else {
                // User is online -> proceed to load native ad
                // Decide height
                if (AdConfig.nativeLayoutType == 0) {
                    // Layout type 0 uses the tall 285 dp size and any other type uses 125 dp. The
                    // border is always 3 dp taller than the container; for example, at a density
                    // of 2.0, 285 dp becomes 570 px and the border 576 px.
                    binding!!.nativeContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics
                        )
                            .toInt()
                    binding!!.admobContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            285f,
                            resources.displayMetrics
                        )
                            .toInt()
                    binding!!.nativeBorder.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            288f,
                            resources.displayMetrics
                        )
                            .toInt()
                    defaultNativeHeight = 285
                    nativeHeight = 285
                } else {
                    binding!!.nativeContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            125f,
                            resources.displayMetrics
                        )
                            .toInt()
                    binding!!.admobContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            125f,
                            resources.displayMetrics
                        )
                            .toInt()
                    binding!!.nativeBorder.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            128f,
                            resources.displayMetrics
                        )
                            .toInt()
                    defaultNativeHeight = 125
                    nativeHeight = 125
                }
                // The layout params were changed in place, so a new layout pass is needed for the
                // sizes to take effect.
                binding!!.root.requestLayout()


                // A cached ad is shown right away. Otherwise a new one is loaded into the same
                // containers.
                val nativeBanner = NativeAdManager.cachedNativeAd
                if (nativeBanner != null) {
                        applyNativeBorderTint()
                            updateNativeBorderVisibility()
                        binding!!.nativeContainer.visibility = View.VISIBLE
                        activity?.let {
                            try {
                                // The cached ad is shown only while the fragment is attached and
                                // visible inside MainActivity, and it is read again just before
                                // use. If showing it throws, both native views are hidden.
                                if (it is MainActivity && isAdded && !isHidden) {
                                    val nativeAd = NativeAdManager.cachedNativeAd
                                    if (nativeAd != null) {
                                        NativeAdManager.showNativeAd(
                                            nativeAd,
                                            binding!!.nativeContainer,
                                            binding!!.admobContainer,
                                            nativeHeight,
                                            {

                                            }
                                        )
                                    }

                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                                binding!!.nativeContainer.visibility = View.GONE
                                binding!!.nativeBorder.visibility = View.GONE
                            }
                        }


                    } else {
                        applyNativeBorderTint()
                        updateNativeBorderVisibility()
                        binding!!.nativeContainer.visibility = View.VISIBLE
                        activity?.let {
                            // If the ad arrives after the fragment is detached or the activity is
                            // finishing, it is destroyed instead of being kept.
                            NativeAdManager.loadNativeAd(
                                it,
                                binding!!.nativeContainer,
                                binding!!.admobContainer,
                                defaultNativeHeight,
                                AdConfig.nativeAdUnitId,
                                NativeAd.OnNativeAdLoadedListener { loadedAd ->
                                    if (!isAdded || it.isFinishing) {
                                        loadedAd.destroy()
                                    }
                                }
                            )
                        }
                    }

            }


        if (binding!!.settingsSwitch.isChecked) {
            // Read only when the settings switch is on. getBoolean throws ClassCastException if
            // the key holds a different type, which is treated as false.
            autoRotationEnabled = try {
                appPrefs?.context?.getSharedPreferences(
                    "app_data",
                    Context.MODE_PRIVATE
                )?.getBoolean("auto_rotation_default", false) ?: false
            } catch (e: ClassCastException) {
                false
            }
        }

    }

    fun applyNativeBorderTint() {
        try {
            val colorHex = AdConfig.nativeBorderColor
            // A blank config leaves the border's existing tint. Color.parseColor accepts forms
            // such as #RRGGBB or #AARRGGBB, and any parse error is logged.
            if (!colorHex.isBlank()) {
                val colorStateList = ColorStateList.valueOf(Color.parseColor(colorHex))
                binding!!.nativeBorder.backgroundTintList = colorStateList
            }
        } catch (e: Throwable) {
            Log.e("tag", e.message, e)
        }
    }

    fun updateNativeBorderVisibility() {
        val policyOn = AdConfig.nativeBorderControl == 1
        // Only a config value of 1 shows the border; every other value hides it, even while the ad
        // itself is visible.
        binding!!.nativeBorder.visibility = if (policyOn) View.VISIBLE else View.GONE
    }


    private fun setupClickListeners() {
        // Both the done button and the back icon run the dispatcher's back handling, which reaches
        // backPressedCallback and closes the task's activities.
        binding!!.button.setOnClickListener(
            DebouncedClickListener(600L) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            })

        binding!!.navBackIcon.setOnClickListener(DebouncedClickListener(600L) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        })
        // The cleaned amount comes from the "cleaned_data" argument. Missing arguments give " B",
        // a missing key gives "0", and the exact string "null null" becomes "0 B". Any other
        // value, such as "12 MB", goes into the template unchanged. A formatting error leaves the
        // text empty.
        val actualJunkSize = try {
            val template = getString(R.string.activity_cleaning_finished_desc)
            val args = arguments
            val rawCleanedData = if (args != null) {
                args.getString("cleaned_data") ?: "0"
            } else " B"
            val cleanedData = if (rawCleanedData == "null null") {
                "0 B"
            } else rawCleanedData
            String.format(template, cleanedData)
        } catch (e: Exception) {
            ""
        }
        binding!!.descriptionText.text = actualJunkSize

        // The two CleaningSwitchListener instances take their constructor arguments in opposite
        // orders.
        binding!!.settingsSwitch.setOnCheckedChangeListener(CleaningSwitchListener(binding!!, this))

        // Fires on both check and uncheck. It asks for the notification permission and opens this
        // app's notification settings, but it does not store the switch state here.
        binding!!.chargerPluggedSwitch.setOnCheckedChangeListener { _, _ ->
            requestNotificationPermission()
            val intent =
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(
                        Settings.EXTRA_APP_PACKAGE,
                        requireContext().packageName
                    )
                }
            systemSettingsLauncher.launch(intent)
        }

        binding!!.chargerUnpluggedSwitch.setOnCheckedChangeListener(CleaningSwitchListener(this, binding!!))
    }

}
