/*
 * A screen that shows live battery figures from BatteryViewModel, places an interstitial and a
 * native ad, and opens a bottom sheet of power-saving options that write system settings. onCreate
 * builds the PrefsHelper, and onViewCreated then wires the LiveData observers, the ad slot, the
 * switches and a SharedPreferences listener, all tied to the view's lifecycle. The
 * charger-unplugged switch is stored under the key "charger_unplugged_notification" in the
 * "app_data" preferences, and outside writes to that key flow back into the switch. The settings
 * path runs from requestWriteSettingsPermission, through the write-settings screen when needed, to
 * setupSettingsDialog. Public fields and small entry points let the helpers in app.listeners read
 * and change this fragment's state.
 */
package com.obbetor.devicetemperaturemonitor.presentation.battery.battery

import com.obbetor.devicetemperaturemonitor.R
import ads.InterstitialAdManager
import ads.NativeAdManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.battery.usage.BatteryViewModel
import app.billing.BillingHelper
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.obbetor.devicetemperaturemonitor.databinding.DialogSettingsBinding
import com.obbetor.devicetemperaturemonitor.databinding.FragmentBatteryBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.settings.SettingsAlertHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.settings.SettingsViewModel
import app.state2.PreferenceStore as PrefsHelper
import app.temperature.AdConfig
import app.temperature.SafeClickListener
import app.alarm.support.TouchDispatcher
import app.listeners.*
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class BatteryFragment : Fragment() {
    /**
     * Set in onCreateView, so reading it any earlier throws UninitializedPropertyAccessException;
     * it is not cleared in onDestroyView and keeps the old view until the next inflate.
     */
    lateinit var binding: FragmentBatteryBinding
    /**
     * Reset to null in onDestroyView together with currentBatteryLevel.
     */
    private var charging: Boolean? = null
    /**
     * Written by refreshBatteryLevel and updatePercentText from coroutines in the view's lifecycle
     * scope.
     */
    private var currentBatteryLevel: Int? = null
    /**
     * Non-null only from onCreate under a MainActivity until onDestroy, so each use goes through a
     * safe call.
     */
    @JvmField var preferences: PrefsHelper? = null
    private var dialog: BottomSheetDialog? = null
    private var _settingsDialogBinding: DialogSettingsBinding? = null
    var notificationManager: NotificationManager? = null
    /**
     * Mirrors the charger switch; onResume copies it back into the switch, and the
     * notification-settings result overwrites it with the system's notification state.
     */
    private var isNotificationEnabled = false
    private var autoRotationDefaultValue: Boolean = false
    /**
     * Native ad height in dp: 285 when AdConfig.batteryNativeLayout is 0, otherwise 125. It goes
     * to loadNativeAd and is exposed as adHeightDp.
     */
    private var nativeHeight = 125
    /**
     * Width handed to showNativeAd when a cached ad is reused; it follows nativeHeight in both
     * layouts.
     */
    private var nativeWidth = 125
    /**
     * Logs any uncaught failure of the coroutines launched here and in launchUiUpdate, so one
     * failed update does not crash the screen.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e("tag", throwable.message, throwable)
    }
    /**
     * Scoped to this fragment, so its LiveData lives as long as the fragment and not the activity.
     */
    val batteryViewModel: BatteryViewModel by viewModels()
    /**
     * Holds the Lazy itself rather than delegating to it, so callers must read .value to get the
     * activity-scoped SettingsViewModel.
     */
    val settingsViewModel = activityViewModels<SettingsViewModel>()
    private var selectedAction = 2
    @Suppress("UNCHECKED_CAST")
    val brightnessSheetLazy = lazy(BatteryFragmentFunction0(this, 0)) as Lazy<SettingsDialog?>
    @Suppress("UNCHECKED_CAST")
    val bottomSheetLazy = lazy(BatteryFragmentFunction0(this, 4)) as Lazy<SettingsDialog?>
    /**
     * Delegated property: the first read in setupSettingsDialog runs bottomSheetLazy's
     * initializer, and a null result turns the dialog calls there into no-ops.
     */
    private val bottomSheetDialog by bottomSheetLazy

    // State the power-saving helpers in app.listeners read and write.
    var autoRotateChecked = false
    @JvmField var autoRotateDefault = false
    var ringerMode = 2
    var chargerUnpluggedValue: Int? = null
    var chargerUnpluggedState: Boolean? = null
    @JvmField var sheetHost: SettingsDialog? = null
    /**
     * Main thread plus the logging handler, for helpers that launch their own coroutines.
     */
    val dispatcherContext = Dispatchers.Main + exceptionHandler
    val adHeightDp get() = nativeHeight
    val prefChangeListener = PreferenceChangeListener(this, 0)
    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment reaches STARTED.
     */
    val overlayPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultListener(this, 0))

    /**
     * Entry point for helpers; RingerModeSetter receives this fragment and the requested mode.
     */
    fun changeRingMode(mode: Int) = RingerModeSetter(this, mode).run()

    fun requestWriteSettings() = requestWriteSettingsPermission()

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, so a lambda
     * created inline could be collected and stop firing.
     */
    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == "charger_unplugged_notification") {
                // Setting isChecked fires the switch's own change listener when the state changes,
                // and that listener updates isNotificationEnabled and stores the value again.
                binding.chargerPlugSwitch.isChecked = sharedPreferences.getBoolean(key, false)
            }
        }

    private val notificationSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // A null context here counts as notifications being off.
            isNotificationEnabled = context?.let {
                NotificationManagerCompat.from(it).areNotificationsEnabled()
            } ?: false
        }

    private val writeSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The dialog opens only if write access was granted on the system screen; if it was
            // refused, the result is ignored.
            if (Settings.System.canWrite(context)) {
                setupSettingsDialog()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses attachToRoot false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentBatteryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainActivity = activity
        // PrefsHelper is only created under MainActivity. Otherwise preferences stays null, the
        // switch reads false and its changes are not saved.
        if (mainActivity != null && mainActivity is MainActivity) {
            val context = context
            val screenName = "battery_fragment"
            if (context != null && screenName.isNotBlank()) {
                // Analytics failures are caught and logged so that preferences is still created
                // below.
                try {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    firebaseAnalytics.logEvent("screen_view", bundleOf("screen_name" to screenName))
                } catch (e: Throwable) {
                    Log.e("tag", e.message, e)
                }
            }
            preferences = PrefsHelper(mainActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here and not in onDestroyView, so it outlives the view and is rebuilt in the
        // next onCreate.
        preferences = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Pairs with the registration at the end of onViewCreated; without it the listener
            // would keep writing to the switch of a destroyed view.
            activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                ?.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
            // View-scoped state is dropped here, and setupSettingsDialog and onViewCreated fill it
            // again.
            charging = null
            currentBatteryLevel = null
            dialog = null
            _settingsDialogBinding = null
            notificationManager = null
        } catch (e: Throwable) {
            Log.e("tag", e.message, e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SettingsAlertHelper.logScreen("battery_screen_fragment")

        // The icon starts hidden, so its click listener set further down only fires if something
        // shows the icon again.
        binding.settingIcon.visibility = View.GONE

        // viewLifecycleOwner throws IllegalStateException when there is no view, hence the
        // getView() check before using it.
        val owner: LifecycleOwner? = if (getView() != null) viewLifecycleOwner else null
        // notificationManager stays null until this IO coroutine has run, so readers must handle
        // null.
        owner?.lifecycleScope?.launch(Dispatchers.IO + exceptionHandler) {
            notificationManager =
                context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }

        // Unchecked cast: a host that is not MainActivity throws ClassCastException here.
        activity?.let { (it as MainActivity).backFromBattery = true }

        val onInterstitialDismissed: () -> Unit = {}
        // The interstitial shows only when the config value is exactly 1, and its dismiss callback
        // does nothing.
        if (AdConfig.batteryInterstitial == 1) {
            try {
                activity?.let {
                    InterstitialAdManager.showInterstitialAd(it) { onInterstitialDismissed() }
                }
            } catch (e: Throwable) {
                Log.e("tag", e.message, e)
            }
        }

        val premiumOwner: LifecycleOwner? = if (getView() != null) viewLifecycleOwner else null
        premiumOwner?.let { lifecycleOwner ->
            BillingHelper.premiumLiveData.observe(lifecycleOwner) {
                if (it == true) {
                    binding.premiumIcon.visibility = View.GONE
                    binding.nativeContainer.visibility = View.GONE
                    binding.nativeBorder.visibility = View.GONE
                }
            }
        }

        // native ad only when a wifi, cellular or ethernet network is up
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkCapabilities =
            connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
        // The ad needs an active network over Wi-Fi, cellular or Ethernet, AdConfig.batteryNative
        // equal to 1 and a non-premium user; in every other case both ad views are hidden.
        if (networkCapabilities != null &&
            (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) &&
            AdConfig.batteryNative == 1 && !BillingHelper.isPremium
        ) {
            try {
                if (AdConfig.batteryNativeLayout == 0) {
                    // Converts dp to pixels with the screen density; at density 2.0, 285 dp gives
                    // 570 px for both containers and 288 dp gives 576 px for the border, so the
                    // border sticks out 3 dp.
                    binding.nativeContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            285f,
                            resources.displayMetrics
                        ).toInt()
                    binding.admobContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            285f,
                            resources.displayMetrics
                        ).toInt()
                    binding.nativeBorder.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            288f,
                            resources.displayMetrics
                        ).toInt()
                    nativeHeight = 285
                    nativeWidth = 285
                } else {
                    // Compact layout: 125 dp containers inside a 128 dp border, that is 250 px and
                    // 256 px at density 2.0.
                    binding.nativeContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            125f,
                            resources.displayMetrics
                        ).toInt()
                    binding.admobContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            125f,
                            resources.displayMetrics
                        ).toInt()
                    binding.nativeBorder.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            128f,
                            resources.displayMetrics
                        ).toInt()
                    nativeHeight = 125
                    nativeWidth = 125
                }
                // Changing layoutParams.height alone does not remeasure, so a layout pass is
                // requested.
                binding.root.requestLayout()
            } catch (e: Throwable) {
                Log.e("tag", e.message, e)
            }

            // An ad already cached in NativeAdManager is reused; otherwise a new one is loaded
            // below.
            if (NativeAdManager.nativeAd != null) {
                applyNativeBorderColor()
                updateNativeBorderVisibility()
                binding.nativeContainer.visibility = View.VISIBLE
                activity?.let { mainActivity ->
                    try {
                        // isAdded guards against showing into a fragment that has been detached
                        // from its activity in the meantime.
                        if (mainActivity is MainActivity && isAdded) {
                            val nativeAd = NativeAdManager.nativeAd
                            if (nativeAd != null) {
                                NativeAdManager.showNativeAd(
                                    nativeAd,
                                    binding.nativeContainer,
                                    binding.admobContainer,
                                    nativeWidth,
                                    {},
                                    48
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // A failed show hides the slot and its border instead of leaving an empty
                        // frame.
                        binding.nativeContainer.visibility = View.GONE
                        binding.nativeBorder.visibility = View.GONE
                    }
                }
            } else {
                applyNativeBorderColor()
                updateNativeBorderVisibility()
                binding.nativeContainer.visibility = View.VISIBLE
                activity?.let {
                    // The slot is made visible before loading, and onNativeFailedToLoad hides it
                    // again if no ad arrives.
                    NativeAdManager.loadNativeAd(
                        it,
                        binding.nativeContainer,
                        binding.admobContainer,
                        nativeHeight,
                        AdConfig.batteryNativeImpressions,
                        onNativeFailedToLoad = {
                            binding.nativeContainer.visibility = View.GONE
                            binding.nativeBorder.visibility = View.GONE
                        }
                    )
                }
            }
        } else {
            binding.nativeContainer.visibility = View.GONE
            binding.nativeBorder.visibility = View.GONE
        }

        // Observers are bound to the view lifecycle, so they detach in onDestroyView and are
        // attached afresh with each new view.
        val dataOwner: LifecycleOwner? = if (getView() != null) viewLifecycleOwner else null
        if (dataOwner != null) {
            batteryViewModel.apply {
                temperature.observe(dataOwner) { binding.tvTemp.text = it.toString() }
                currentHealth.observe(dataOwner) { binding.tvBatteryHealthValue.text = it }
                powerUsage.observe(dataOwner) { binding.tvPowerValue.text = it }
                currentCapacity.observe(dataOwner) { binding.tvCapacityValue.text = it }
                batteryPercent.observe(dataOwner) { binding.tvPercentage.text = it.toString() }
                // These five streams go through FunctionObserver and a BatteryUiUpdater carrying
                // an index, not through direct text writes.
                batteryLevel.observe(dataOwner, FunctionObserver(0, BatteryUiUpdater(this@BatteryFragment, 0)))
                voltage.observe(dataOwner, FunctionObserver(1, BatteryUiUpdater(this@BatteryFragment, 1)))
                technology.observe(dataOwner, FunctionObserver(2, BatteryUiUpdater(this@BatteryFragment, 2)))
                health.observe(dataOwner, FunctionObserver(3, BatteryUiUpdater(this@BatteryFragment, 3)))
                isCharging.observe(dataOwner, FunctionObserver(4, BatteryUiUpdater(this@BatteryFragment, 4)))
            }

            context?.let { context ->
                val infoOwner: LifecycleOwner? = if (getView() != null) viewLifecycleOwner else null
                // lifecycleScope runs on the main thread by default and is cancelled when the view
                // is destroyed, which ends BatteryCurrentUpdater's work too.
                infoOwner?.lifecycleScope?.launch(exceptionHandler) {
                    BatteryCurrentUpdater(this@BatteryFragment, context).run()
                }
            }
        }

        // Reads the stored flag; with no PrefsHelper the switch starts off.
        binding.chargerPlugSwitch.isChecked = preferences?.let {
            it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                .getBoolean("charger_unplugged_notification", false)
        } ?: false
        isNotificationEnabled = binding.chargerPlugSwitch.isChecked

        // The batterySaverSwitch is set only after this runs, so it shows whatever
        // autoRotateChecked holds once the initializer is done.
        BatterySaverInitializer(this).run()
        binding.batterySaverSwitch.isChecked = autoRotateChecked
        binding.powerUsageSwitch.setOnCheckedChangeListener(ToggleListener(this, 0))

        binding.settingIcon.setOnClickListener(SafeClickListener(1200L) {
            requestWriteSettingsPermission()
        })

        binding.premiumIcon.setOnClickListener(SafeClickListener(1200L, BatteryFragmentFunction0(this, 2)))

        // Attached after the initial isChecked assignment, so setting the start value does not
        // write it back to preferences.
        binding.chargerPlugSwitch.setOnCheckedChangeListener { _, isChecked ->
            isNotificationEnabled = isChecked
            // With no PrefsHelper the new state is only kept in isNotificationEnabled and is not
            // saved.
            preferences?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                ?.edit()?.putBoolean("charger_unplugged_notification", isChecked)?.apply()
        }
        // Registered last, after the switch listener exists, and removed in onDestroyView.
        activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            ?.registerOnSharedPreferenceChangeListener(preferenceChangeListener)

        binding.btnBack.setOnClickListener(SafeClickListener(600L) {
            findNavController().navigateUp()
        })
    }

    override fun onResume() {
        super.onResume()

        // auto_rotation_default is read only while the charger switch is on and the key has been
        // stored.
        if (binding.chargerPlugSwitch.isChecked) {
            val prefsHelper = preferences
            if (prefsHelper != null && prefsHelper.hasKey("auto_rotation_default")) {
                try {
                    autoRotationDefaultValue = preferences?.let {
                        it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                            .getBoolean("auto_rotation_default", false)
                    } ?: false
                } catch (e: Throwable) {
                    Log.e("tag", e.message, e)
                }
            }
        }
        // Restores the switch from isNotificationEnabled, which the notification-settings result
        // may have changed while the fragment was paused.
        binding.chargerPlugSwitch.isChecked = isNotificationEnabled
    }

    fun refreshBatteryLevel(level: Int) {
        // Does nothing when there is no view, since the coroutine needs the view's lifecycle
        // scope.
        val owner: LifecycleOwner? = if (view != null) viewLifecycleOwner else null
        owner?.lifecycleScope?.launch(Dispatchers.IO + exceptionHandler) {
            currentBatteryLevel = level
        }
    }

    fun updatePercentText(percent: Int) {
        try {
            // Failures while writing the text are logged, and the coroutine below still runs.
            binding.tvPercentage.text = percent.toString()
            binding.percentSign.visibility = View.VISIBLE
        } catch (e: Throwable) {
            Log.e("tag", e.message, e)
        }

        val owner: LifecycleOwner? = if (view != null) viewLifecycleOwner else null
        owner?.lifecycleScope?.launch(exceptionHandler) {
            currentBatteryLevel = percent
            @Suppress("UNCHECKED_CAST")
            (BrightnessByBatteryAction(percent, null, this@BatteryFragment) as suspend CoroutineScope.() -> Unit)(this)
        }
    }

    /**
     * Opens the system write-settings screen for this package when access is missing; the
     * launcher's result calls setupSettingsDialog, and with access already granted the dialog
     * opens at once.
     */
    fun requestWriteSettingsPermission() {
        try {
            if (!Settings.System.canWrite(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                context?.let {
                    // Without a context the intent has no package URI, so the system shows its
                    // general screen instead of this app's page.
                    intent.data = Uri.parse("package:" + it.packageName)
                }
                writeSettingsLauncher.launch(intent)
                return
            }
            setupSettingsDialog()
        } catch (e: Throwable) {
            Log.e("tag", e.message, e)
        }
    }

    fun setupSettingsDialog() {
        // The switch is forced on while the dialog is open. The dismiss listener turns it off again
        // unless the power saving was applied.
        binding.batterySaverSwitch.isChecked = true
        // Each call inflates a new binding and replaces the previous one, so listeners attached to
        // an older sheet are not reused.
        _settingsDialogBinding = DialogSettingsBinding.inflate(layoutInflater)

        // ensure bottom sheet behavior is initialized and set default state if needed
        bottomSheetDialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        // The refs are shared by the dialog's listeners and PowerSaverAction, which reads them on
        // Apply. Brightness starts at 20 and the screen timeout at 15 s.
        val brightness = Ref.IntRef()
        brightness.element = 20
        val autoRotate = Ref.BooleanRef()
        val syncEnabled = Ref.BooleanRef()
        val screenTimeout = Ref.IntRef()
        screenTimeout.element = 15

        if (Settings.System.canWrite(context)) {
            _settingsDialogBinding?.apply {
                // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing value defaults to
                // 0, so the switch starts off.
                val rotationEnabled = Settings.System.getInt(
                    context?.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                ) == 1
                swAutoRotate.isChecked = rotationEnabled
                keepScreenAlwayOnSwitch.isChecked = false

                // The listeners only write into the refs; nothing reaches the system until Apply
                // runs PowerSaverAction.
                swAutoRotate.setOnCheckedChangeListener(OptionToggleListener(autoRotate, 0))
                sliderBrightness.addOnChangeListener(BrightnessSliderListener(brightness, this, 0))
                keepScreenAlwayOnSwitch.setOnCheckedChangeListener(OptionToggleListener(syncEnabled, 1))

                btnApply.setOnClickListener(SafeClickListener(600L,
                    PowerSaverAction(this, this@BatteryFragment, brightness, screenTimeout, autoRotate, syncEnabled)))

                // The chosen timeout option is stored in screenTimeout, which PowerSaverAction
                // reads on Apply.
                spinnerKeepScreenOn.onItemSelectedListener = TimeoutSpinnerListener(screenTimeout)

                // Without notification policy access the touch opens the DND sheet instead.
                spinnerAction.setOnTouchListener(TouchDispatcher(this@BatteryFragment, 1))
                // The chosen ringer option goes to RingerModeListener, which gets this fragment.
                spinnerAction.onItemSelectedListener = RingerModeListener(this@BatteryFragment, 0)

                canceBtn.setOnClickListener(SafeClickListener(600L, BatteryFragmentFunction0(this@BatteryFragment, 5)))
            }
        } else {
            // Without write access the permission screen opens, and its result callback calls this
            // method again once access is given.
            requestWriteSettingsPermission()
        }

        context?.let { ctx ->
            val adapter = ArrayAdapter(ctx, R.layout.custom_spinner_selected, resources.getStringArray(R.array.screen_timeout_options))
            adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
            _settingsDialogBinding?.spinnerKeepScreenOn?.adapter = adapter
        }

        context?.let { ctx ->
            val adapter = ArrayAdapter(ctx, R.layout.custom_spinner_selected, resources.getStringArray(R.array.ringer_mode_options))
            adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
            _settingsDialogBinding?.spinnerAction?.adapter = adapter
        }

        // Content is set before show(), and the dismiss listener is attached after it; it is the
        // listener that turns batterySaverSwitch off again when the sheet closes.
        _settingsDialogBinding?.let { dialogBinding ->
            bottomSheetDialog?.apply {
                setContentView(dialogBinding.root)
                show()
                setOnDismissListener(DialogDismissListener(this@BatteryFragment, 0))
            }
            // Checked after the sheet is shown, so any listener on swNotification set before would
            // see this change.
            dialogBinding.swNotification.isChecked = true
        }
    }

    /**
     * SCREEN_BRIGHTNESS takes the system's 0–255 scale and needs write-settings access; a refused
     * write is caught and logged.
     */
    fun setScreenBrightness(brightness: Int) {
        try {
            context?.let {
                Settings.System.putInt(
                    it.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightness
                )
            }
        } catch (e: Throwable) {
            Log.e("tag", e.message, e)
        }
    }

    /**
     * SCREEN_OFF_TIMEOUT is read by the system in milliseconds, so 30 seconds must be passed as
     * 30000.
     */
    fun setScreenTimeout(timeoutValue: Int) {
        context?.let { ctx ->
            try {
                Settings.System.putInt(
                    ctx.contentResolver,
                    Settings.System.SCREEN_OFF_TIMEOUT,
                    timeoutValue
                )
            } catch (e: Throwable) {
                Log.e("tag", e.message, e)
            }
        }
    }

    fun applyNativeBorderColor() {
        try {
            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise; the catch then leaves the tint unchanged, and a
            // blank value is skipped.
            val borderColor = AdConfig.nativeBorderColor
            if (!borderColor.isBlank()) {
                val colorList = ColorStateList.valueOf(Color.parseColor(borderColor))
                binding.nativeBorder.backgroundTintList = colorList
            }
        } catch (e: Throwable) {
            Log.e("tag", e.message, e)
        }
    }

    fun updateNativeBorderVisibility() {
        // Only the value 1 shows the border; any other value hides it.
        if (AdConfig.nativeBorderVisibility == 1) {
            binding.nativeBorder.visibility = View.VISIBLE
            return
        }
        binding.nativeBorder.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun launchUiUpdate(fragment: BatteryFragment, value: Int) {
            val owner: LifecycleOwner? =
                if (fragment.view != null) fragment.viewLifecycleOwner else null
            owner?.lifecycleScope?.launch(fragment.exceptionHandler) {
                BatteryAnimationUpdater(fragment, value).run()
            }
        }
    }
}
