/*
 * Hosts the battery and charger alarm settings screen: switches and sliders mirror values kept in
 * the "app_data" preferences, an optional native ad is sized and loaded from AdConfig flags, and a
 * system settings dialog can be opened. onCreate logs a screen view and creates the
 * PreferenceStore, onCreateView sets binding, onViewCreated decides on ads and attaches listeners,
 * and onResume re-syncs every control from storage and installs the back handler. binding must
 * exist before onViewCreated or onResume run, and notificationHelper stays null unless the host is
 * MainActivity. Results from the four launchers all go to MoreActivityResultHandler, each with its
 * own code.
 */
package com.obbetor.devicetemperaturemonitor.presentation.more

import app.billing.BillingHelper as BillingStatus
import app.db.shared.DispatchLambda as CallbackAdapter
import app.settings.SettingsViewModel
import app.alarm.support.TouchDispatcher
import app.listeners.BrightnessSliderListener
import app.listeners.OptionToggleListener
import app.listeners.PowerSaverAction
import app.listeners.PreferenceChangeListener
import app.listeners.RingerModeListener
import app.more.AlarmSwitchListener
import app.more.BatteryLowSliderListener
import app.more.FragmentAction
import app.more.loadPreferences
import app.more.MoreActivityResultHandler
import app.more.MoreSliderListener
import app.more.MoreVisibilityHandler
import app.more.ScreenTimeoutSpinnerListener
import app.premium.BackPressCallback
import com.obbetor.devicetemperaturemonitor.databinding.DialogSettingsBinding
import com.obbetor.devicetemperaturemonitor.databinding.MoreFragmentBinding
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import app.navigation.NavigationHelper
import utils.logError as saveError
import app.temperature.AdConfig
import app.temperature.SafeClickListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.state2.PreferenceStore
import ads.InterstitialAdManager
import temperature.callbacks.NativeAdCallback
import ads.NativeAdManager

/**
 * Expects to be hosted by MainActivity; any other host leaves notificationHelper null, so
 * preference writes are skipped and the stored switches read as off.
 */
class MoreFragment : Fragment() {

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MoreFragmentBinding
    /**
     * Assigned in onViewCreated from the context's notification service.
     */
    lateinit var notificationManager: NotificationManager
    /**
     * Created in onCreate only when the host is MainActivity and cleared in onDestroy, so every ?.
     * call on it is a no-op outside that window.
     */
    var notificationHelper: PreferenceStore? = null
    /**
     * Inflated again on each setupSystemSettings call, so it always refers to the latest dialog
     * layout.
     */
    var dialogBinding: DialogSettingsBinding? = null
    var pendingMessage: String? = null
    /**
     * Copied from AdConfig.showOpenDelay3 in onViewCreated; the values 1 and 2 select the
     * alarm-journey branch of checkAndTriggerAlarmAdShow.
     */
    var adType: Int? = null
    /**
     * Read from the "Temperature Monitor" preferences under app_count_key; ad handling is
     * considered only while this is below 3.
     */
    var appOpenCount = 0

    /**
     * Built once, on first access; if the fragment has no context at that moment the lazy caches
     * null and this stays null for the fragment's lifetime.
     */
    val loadingDialog: SettingsDialog? by lazy { context?.let { SettingsDialog(it) } }
    /**
     * Holds the Lazy object itself, so dndDialog below and this property share the same single
     * dialog instance.
     */
    val adDialog = lazy { context?.let { SettingsDialog(it) } }
    val dndDialog by adDialog
    /**
     * Delegates to pendingMessage, so reading or writing either property reads or writes the same
     * stored value.
     */
    var temperatureUnitValue by this::pendingMessage

    /**
     * Height in dp passed to loadNativeAd; 125 for the compact layout and 285 for the large one,
     * both chosen in onViewCreated.
     */
    var nativeHeight = 125
    var cachedNativeHeight = 125

    /**
     * Built with code 4; onDestroy unregisters it from the "app_data" preferences.
     */
    val prefsListener = PreferenceChangeListener(this, 4)


    /**
     * Logs the screen_view event and creates the PreferenceStore only when the host is
     * MainActivity; an analytics failure is passed to saveError instead of being thrown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as? MainActivity)?.let { mainActivity ->
            val screenName = "notification_alarm_fragment"
            val context = context
            if (context != null && screenName.isNotBlank()) {
                try {
                    FirebaseAnalytics.getInstance(context)
                        .logEvent("screen_view", bundleOf("screen_name" to screenName))
                } catch (e: Throwable) {
                    saveError(e)
                }
            }
            notificationHelper = PreferenceStore(mainActivity)
        }
    }



    /**
     * Inflates with attachToRoot false and keeps the binding for every later lifecycle step.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.more_fragment, container, false).also {
            binding = MoreFragmentBinding.bind(it)
        }
    }

    /**
     * The cleanup runs inside runCatching, so a failure while unregistering is logged and does not
     * escape onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        SettingsAlertHelper.logEvent("back_from_notification_alarm_2home")

        kotlin.runCatching {
            val prefs = activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
            notificationHelper = null
        }.onFailure { saveError(it) }
    }

    /**
     * Launchers are created as property initializers, which run during construction and so before
     * the fragment reaches CREATED, as the Activity Result API requires; this one routes its
     * result with code 0.
     */
    val notificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { MoreActivityResultHandler(this, 0).onActivityResult(it) }

    /**
     * Used by setupSystemSettings to open the system write-settings screen; its result is handled
     * with code 1.
     */
    val writeSettingsLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { MoreActivityResultHandler(this, 1).onActivityResult(it) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var backPressCallback: BackPressCallback? = null

    /**
     * Runs on every return to the screen, for example after a permission or settings screen, so
     * all controls reflect storage again.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            // True below API 33, where no runtime permission exists, or when POST_NOTIFICATIONS is
            // granted; on API 32 the left side is false, so the negation yields true.
            val hasPermission = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED)
            // Stored under "showAlwaysOn" so the rest of the app can read the current permission
            // state.
            notificationHelper?.saveValue(hasPermission, "showAlwaysOn")
        }

        // Because onViewCreated runs first, the change listeners are already attached here, so
        // setting isChecked or a slider value invokes them for every state that changes.
        with(binding) {
            maxTemp.text = "$maxPercent"
            maxTemp.text = "$maxPercent%"
            // Labels end with a percent sign, e.g. maxPercent 80 shows "80%" and moves the max
            // slider to 80.0.
            sliderMaxTempValues.value = maxPercent.toFloat()
            sliderMinTempValues.value = minPercent.toFloat()
            maxTemp.text = "$maxPercent"
            maxTemp.text = "$maxPercent%"
            minTemp.text = "$minPercent"
            minTemp.text = "$minPercent%"
            // Each switch reads its own key from "app_data" through the store's context; without a
            // store it falls back to false.
            swBatteryLow.isChecked = notificationHelper?.let {
                (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("battery_low_notification", false)
            } ?: false
            swBatteryFull.isChecked = notificationHelper?.let {
                (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("battery_full_notification", false)
            } ?: false

            // A level of 0 or more means the adjuster is on and the slider shows it; anything
            // negative is normalised to -1, the off marker, and the slider row is hidden.
            if (savedTemperatureLevel >= 0) {
                Log.d("TAG", "initSwitchesAdjuster: $savedTemperatureLevel")
                temperatureAdjuster.isChecked = true
                temperatureProgressParent.visibility = View.VISIBLE
                slider.value = savedTemperatureLevel.toFloat()
            } else {
                savedTemperatureLevel = -1
                temperatureProgressParent.visibility = View.GONE
                temperatureAdjuster.isChecked = false
            }

            chargerStatus.isChecked = notificationHelper?.let {
                (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("charger_plugged_notification", false)
            } ?: false
            swDisconnected.isChecked = notificationHelper?.let {
                (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("charger_unplugged_notification", false)
            } ?: false
        }
        // The previous callback is removed before the new one is added, so repeated resumes never
        // stack handlers; binding it to viewLifecycleOwner also drops it when the view is
        // destroyed, and with no view nothing is registered.
        val backPressed = FragmentAction(this, 0)
        val onBackPressed = BackPressCallback(backPressed, 1)
        val owner = if (view != null) viewLifecycleOwner else null
        if (owner != null) {
            backPressCallback?.remove()
            backPressCallback = onBackPressed
            requireActivity().onBackPressedDispatcher.addCallback(
                owner,
                onBackPressed
            )
        }
    }

    /**
     * -1 marks the temperature adjuster as off; onResume treats any value of 0 or more as on.
     */
    var savedTemperatureLevel: Int = -1
    var defaultMode: Int = 2

    /**
     * Sets isFragmentOpen first, so the guard in onViewCreated skips this method while that flag
     * stays true. When adType is 1 or 2 and the journey is not yet "alarm", it switches the
     * journey, flags the back-press ad, and navigates only if the last clicked view was llytAlarm;
     * otherwise it may show an interstitial. Example: adType 1, journey "home", clickedView
     * llytAlarm, startSequence 1 leads to navigation_battery_alarm_set.
     */
    private fun checkAndTriggerAlarmAdShow() {
        AdConfig.isFragmentOpen = true

        if (adType == 1 || adType == 2) {
            if (AdConfig.currentJourney != "alarm") {
                AdConfig.currentJourney = "alarm"
                AdConfig.isBackPressedPopAdCall = true
                if (viewModel.clickedView == R.id.llytAlarm) {
                    if (AdConfig.startSequence == 1) {
                        NavigationHelper.navigate(
                            this@MoreFragment, viewModel, R.id.navigation_battery_alarm_set
                        )
                    } else {
                        NavigationHelper.navigate(
                            this@MoreFragment, viewModel, R.id.navigation_alarm_settings
                        )
                    }
                }
            } else {
                // The dismissal callback does nothing; it is wrapped in CallbackAdapter with code
                // 11 and handed to InterstitialAdManager.
                val onInterstitialDismissed: () -> Unit = {}
                if (AdConfig.isOpenActivityShowAd == 1) {
                    try {
                        activity?.let {
                            InterstitialAdManager.showAd(it) { CallbackAdapter(onInterstitialDismissed, 11).invoke(it) }
                        }
                    } catch (e: Throwable) {
                        saveError(e)
                    }
                }
            }

        } else {
            val onInterstitialDismissed: () -> Unit = {}
            // An interstitial is shown only when isOpenActivityShowAd is 1; any failure is logged
            // rather than thrown.
            if (AdConfig.isOpenActivityShowAd == 1) {
                try {
                    activity?.let {
                        InterstitialAdManager.showAd(it) { CallbackAdapter(onInterstitialDismissed, 11).invoke(it) }
                    }
                } catch (e: Throwable) {
                    saveError(e)
                }
            }
        }
    }


    /**
     * Order: ad decision, view selection flags, notification manager, preference loading, native
     * ad layout, then listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adType = AdConfig.showOpenDelay3
        context?.let {
            appOpenCount = it.getSharedPreferences("Temperature Monitor", Context.MODE_PRIVATE)
                .getInt("app_count_key", 0)
        }

        // Runs only for non-purchasers with fewer than three opens while the fragment flag is
        // unset; appOpenCount 2 qualifies, 3 does not.
        if (!BillingStatus.isPurchased && appOpenCount < 3 && !AdConfig.isFragmentOpen) {
            checkAndTriggerAlarmAdShow()
        }

        SettingsAlertHelper.logEvent("notification_alarm_fragment")
        with(binding) {
            bs24.isSelected = true
            btnStartAdjust.isSelected = true
            BTNstopAdjust.isSelected = true
            btn.isSelected = true
            btnStop.isSelected = true
        }
        activity?.let { it as MainActivity }
        notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val owner = if (this.view != null) viewLifecycleOwner else null
        // The view lifecycle scope cancels this coroutine when the view is destroyed; it runs the
        // imported loadPreferences for this fragment, then the member one.
        owner?.let { it.lifecycleScope.launch { loadPreferences(this@MoreFragment); loadPreferences() } }

        // True only when the active network offers Wi-Fi, cellular or Ethernet transport; no
        // context, no service or no capabilities all give false.
        val isNetworkAvailable = context?.let { context ->
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.let {
                val activeNetwork = it.activeNetwork
                val networkCapabilities = it.getNetworkCapabilities(activeNetwork)
                networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true || networkCapabilities?.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                ) == true || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
            } ?: false
        } ?: false

        // The native ad is used only when online, query_info is 1 and no purchase exists;
        // otherwise both the container and the border are hidden.
        if (isNetworkAvailable && AdConfig.query_info == 1 && !BillingStatus.isPurchased) {
            // shouldShowQueryInfo 0 selects the large 285 dp layout with a 288 dp border; any
            // other value selects 125 dp with 128 dp. applyDimension converts dp to pixels, so at
            // density 2.0, 285 dp becomes 570 px.
            if (AdConfig.shouldShowQueryInfo == 0) {
                binding.nativeContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics
                ).toInt()

                binding.admobContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics
                ).toInt()

                binding.nativeBorder.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 288f, resources.displayMetrics
                ).toInt()

                nativeHeight = 285
                cachedNativeHeight = 285
            } else {
                // Normal (small) ad/native layout
                binding.nativeContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics
                ).toInt()

                binding.admobContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics
                ).toInt()

                binding.nativeBorder.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 128f, resources.displayMetrics
                ).toInt()
                nativeHeight = 125
                cachedNativeHeight = 125

            }

            // Request re-layout after changing heights
            binding.root.requestLayout()

            binding.nativeContainer.visibility = View.VISIBLE
            // Tint and border visibility are set before the ad loads, so the frame already matches
            // AdConfig when the ad appears.
            applyTintFromPrefs()
            updateNativeBorder()
            activity?.let {
                // Receives both containers, the height chosen above, the nativeBackKeys list and a
                // MoreVisibilityHandler with code 0.
                NativeAdManager.loadNativeAd(
                    it,
                    binding.nativeContainer,
                    binding.admobContainer,
                    nativeHeight,
                    AdConfig.nativeBackKeys,
                    MoreVisibilityHandler(this, 0)
                )
            }
        } else {
            binding.nativeContainer.visibility = View.GONE
            binding.nativeBorder.visibility = View.GONE

        }

        // Each FragmentAction code (6, 7 and 3 here) selects which action the click performs.
        binding.settingIcon.setOnClickListener(SafeClickListener(600L, FragmentAction(this, 6)))
        binding.premiumIcon.setOnClickListener(SafeClickListener(600L, FragmentAction(this, 7)))

        // Switch listeners take a code from 0 to 4, which keeps them apart; the max and adjuster
        // sliders share MoreSliderListener with codes 0 and 1.
        binding.swBatteryFull.setOnCheckedChangeListener(AlarmSwitchListener(binding, this, 3))
        binding.swBatteryLow.setOnCheckedChangeListener(AlarmSwitchListener(binding, this, 4))
        binding.sliderMaxTempValues.addOnChangeListener(MoreSliderListener(0, this, binding))
        binding.slider.addOnChangeListener(MoreSliderListener(1, this, binding))
        binding.temperatureAdjuster.setOnCheckedChangeListener(AlarmSwitchListener(this, binding, 0))
        binding.sliderMinTempValues.addOnChangeListener(BatteryLowSliderListener(this))
        binding.chargerStatus.setOnCheckedChangeListener(AlarmSwitchListener(this, binding, 1))
        binding.swDisconnected.setOnCheckedChangeListener(AlarmSwitchListener(this, binding, 2))

        binding.icBack.setOnClickListener(SafeClickListener(600L, FragmentAction(this, 3)))

    }

    /**
     * Defaults shown on the sliders by onResume until listeners or stored values change them.
     */
    var maxPercent = 80
    var minPercent = 20

    /**
     * Scoped to the activity, so it is shared with other fragments there; its clickedView field
     * drives the navigation branch in checkAndTriggerAlarmAdShow.
     */
    val viewModel: SettingsViewModel by activityViewModels()


    /**
     * Reads both charger keys wherever it is called, then switches to the main dispatcher because
     * view properties must be set there; with no context both switches become false.
     */
    suspend fun loadPreferences() {
        val prefs = context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
        val chargingEnabled = prefs?.getBoolean("charger_plugged_notification", false) ?: false
        val unplugEnabled = prefs?.getBoolean("charger_unplugged_notification", false) ?: false

        // Apply to UI
        withContext(Dispatchers.Main) {
            binding.chargerStatus.isChecked = chargingEnabled

            binding.swDisconnected.isChecked = unplugEnabled

        }
    }


    /**
     * The border is visible only when nativeBorderSettings is exactly 1.
     */
    fun updateNativeBorder() {
        if (AdConfig.nativeBorderSettings == 1) {
            binding.nativeBorder.visibility = View.VISIBLE
        } else {
            binding.nativeBorder.visibility = View.GONE
        }
    }

    /**
     * Applies background tint color to the native ad border based on ad configuration.
     */
    fun applyTintFromPrefs() {
        // A blank color leaves the current tint; otherwise the string is parsed as a color, e.g.
        // "#FF0000" gives a solid red tint for every state.
        if (AdConfig.mediaBackgroundColor.isNotBlank()) {
            val tint =
                ColorStateList.valueOf(AdConfig.mediaBackgroundColor.toColorInt())
            binding.nativeBorder.backgroundTintList = tint
        }
    }

    /**
     * Sets up system settings UI elements and initializes dialog components.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupSystemSettings() {
        // The Ref holders are mutable cells captured by the listeners and by PowerSaverAction, so
        // values picked in the dialog reach the Apply action; they start at brightness 20, timeout
        // 15 and both toggles false.
        dialogBinding = DialogSettingsBinding.inflate(layoutInflater)
        val brightness = Ref.IntRef()
        brightness.element = 20
        val autoSyncEnabled = Ref.BooleanRef()
        val autoRotateEnabled = Ref.BooleanRef()
        val screenTimeout = Ref.IntRef()
        screenTimeout.element = 15

        // With write permission the dialog is prepared and shown; without it the system
        // write-settings screen opens for this package and the method returns, leaving the result
        // to writeSettingsLauncher.
        if (Settings.System.canWrite(context)) {
            dialogBinding?.apply {
                // Initialize Auto-Rotate state
                context?.let { context ->
                    autoRotateSwitch.isChecked = Settings.System.getInt(
                        context.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        0
                    ) == 1
                }

                autoSyncSwitch.isChecked = false
                autoRotateSwitch.setOnCheckedChangeListener(OptionToggleListener(autoRotateEnabled, 4))

                brightnessSlider.addOnChangeListener(
                    BrightnessSliderListener(brightness, this, 2)
                )

                autoSyncSwitch.setOnCheckedChangeListener(OptionToggleListener(autoSyncEnabled, 5))

                btnApply.setOnClickListener(
                    SafeClickListener(
                        600L,
                        PowerSaverAction(
                            this@MoreFragment,
                            brightness,
                            autoRotateEnabled,
                            screenTimeout,
                            autoSyncEnabled,
                            2
                        )
                    )
                )

                spinnerScreenTimeout.onItemSelectedListener =
                    ScreenTimeoutSpinnerListener(screenTimeout)

                spinnerRingerMode.setOnTouchListener(TouchDispatcher(this@MoreFragment, 3))
                spinnerRingerMode.onItemSelectedListener =
                    RingerModeListener(this@MoreFragment, 2)

                canceBtn.setOnClickListener(
                    SafeClickListener(600L, FragmentAction(this@MoreFragment, 4))
                )
            }
        } else {
            try {
                // Permission is checked again; it can only be true if it was granted between the
                // two checks, in which case setup restarts from the top.
                if (!Settings.System.canWrite(context)) {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    context?.let {
                        intent.data = Uri.parse("package:${it.packageName}")
                    }
                    writeSettingsLauncher.launch(intent)
                } else {
                    setupSystemSettings()
                }
            } catch (e: Throwable) {
                saveError(e)
            }
            return
        }
        // Both spinners get adapters from string arrays, sharing the same selected and dropdown
        // layouts.
        context?.let { context ->
            val adapter = ArrayAdapter(
                context,
                R.layout.custom_spinner_selected,
                resources.getStringArray(R.array.screen_timeout_options)
            )
            adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
            dialogBinding?.spinnerScreenTimeout?.adapter = adapter
        }
        context?.let { context ->
            val adapter = ArrayAdapter(
                context,
                R.layout.custom_spinner_selected,
                resources.getStringArray(R.array.ringer_mode_options)
            )
            adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
            dialogBinding?.spinnerRingerMode?.adapter = adapter
        }


        // Initialize and show dialog
        dialogBinding?.let { dialog ->
            loadingDialog?.apply {
                setContentView(dialog.root)
                show()
            }
            dialog.switchAirplaneMode.isChecked = true
        }
    }


    /**
     * Saves the unplug alarm as enabled, starts the monitoring service, then checks the switch;
     * checking it invokes its AlarmSwitchListener (code 2) if it was off.
     */
    fun onPermissionsGranted() {
        Log.d("ChargerSwitch", "Permissions granted. Proceeding with setup.")

        notificationHelper?.saveValue(
            true,
            "charger_unplugged_notification"
        )
        setMonitoringService(enable = true)

        with(binding) {
            swDisconnected.isChecked = true

            Log.d("ServiceIssue", "BatteryMonitorService already running or initialized")
        }
    }


    /**
     * On API 33 and above, requests POST_NOTIFICATIONS through permissionLauncher when it is not
     * granted or no context is available; below API 33 it does nothing.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val context = context
            if (context == null || ContextCompat.checkSelfPermission(
                    context, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                permissionLauncher.launch(permissions)
            }
        }
    }

    /**
     * Routes its result with code 2.
     */
    val storagePermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { MoreActivityResultHandler(this, 2).onActivityResult(it) }

    /**
     * Requests several permissions at once; the result map goes to the handler with code 3.
     */
    val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { MoreActivityResultHandler(this, 3).onActivityResult(it) }

    /**
     * Uses the activity as context and returns quietly when detached. Intents are sent only on a
     * real change: "START" when the service is not running, "STOP" when it is, both via
     * startService. On recent Android versions getRunningServices reports only this app's own
     * services, which is all this check needs; any failure goes to saveError.
     */
    fun setMonitoringService(enable: Boolean) {
        val context = try {
            activity ?: return
        } catch (e: Throwable) {
            saveError(e)
            return
        }
        try {
            if (enable) {
                val isRunning =
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)
                        ?.getRunningServices(Integer.MAX_VALUE)
                        ?.any { it.service.className == TemperatureMonitoringService::class.java.name }
                        ?: false

                if (!isRunning) {
                    context.startService(Intent(context, TemperatureMonitoringService::class.java).apply {
                        action = "START"
                    })
                }
            } else {
                val isRunning =
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)
                        ?.getRunningServices(Integer.MAX_VALUE)
                        ?.any { it.service.className == TemperatureMonitoringService::class.java.name }
                        ?: false

                if (isRunning) {
                    context.startService(Intent(context, TemperatureMonitoringService::class.java).apply {
                        action = "STOP"
                    })
                }
            }
        } catch (e: Throwable) {
            saveError(e)
        }
    }

}
