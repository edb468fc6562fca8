/*
 * Shows the device's battery temperature screen: the current reading in the chosen unit with a
 * coloured status label, a heat alert level set by a switch and slider, a floating widget switch,
 * a Celsius/Fahrenheit picker and, when conditions allow, a native ad. onCreateView inflates the
 * binding. onViewCreated logs the screen, sizes and loads the ad, restores saved settings and then
 * attaches listeners. onResume redraws the alert controls from selectedIndex. Readings reach
 * updateTemperature through the tempText observer and the unit-change lambda, and
 * updateTemperature always reads the displayed text back from batteryViewModel.
 */
package com.obbetor.devicetemperaturemonitor.presentation.temperature

import androidx.core.content.ContextCompat
import ads.NativeAdManager
import app.battery.usage.BatteryViewModel
import app.billing.BillingHelper
import app.charging.ui.SwitchChangeListener
import com.obbetor.devicetemperaturemonitor.databinding.TemperatureBinding
import app.util.logError
import app.listeners.FunctionObserver
import app.listeners.PreferenceChangeListener
import app.listeners.ToggleListener
import app.more.MoreSliderListener
import app.premium.BackPressCallback
import app.settings.SettingsAlertHelper
import app.settings.ToggleGroupListener
import app.settings.SettingsViewModel
import app.state2.PreferenceStore
import app.temperature.AdConfig
import app.temperature.DebouncedClickListener
import app.alarm.AlarmHelper
import app.ui.listeners.AnimationPreviewAction
import com.obbetor.devicetemperaturemonitor.service.FloatingWidget
import temperature.callbacks.ActivityResultCallback
import temperature.callbacks.FragmentCallback
import temperature.callbacks.LifecycleWaitCoroutine
import temperature.callbacks.NativeAdCallback
import temperature.callbacks.SharedPreferenceLoader

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import com.google.firebase.analytics.FirebaseAnalytics

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TemperatureFragment : Fragment() {
    /**
     * Assigned in onCreateView, so touching it earlier throws
     * UninitializedPropertyAccessException; onDestroyView leaves it pointing at the old views.
     */
    lateinit var binding: TemperatureBinding
    /**
     * updateTemperature shows a reading only for exactly "°F" or "°C", so null or any other value
     * leaves the text unchanged; onResume treats anything but "°C" as Fahrenheit.
     */
    var temperatureUnit: String? = null
    var animationPreviewAction: AnimationPreviewAction? = null
    /**
     * Created only when the host is MainActivity; while null, restoreFloatingWidget and the unit
     * restore in onViewCreated read no saved values.
     */
    var preferenceStore: PreferenceStore? = null
    val batteryViewModel by viewModels<BatteryViewModel>()
    val settingsViewModel by activityViewModels<SettingsViewModel>()
    /**
     * -1 means no alert level; any value of 0 or more is used both as the slider value and as an
     * index into the unit's string array in onResume.
     */
    var selectedIndex = -1
    /**
     * Passed to NativeAdManager.loadNativeAd, and set to 285 or 125 in onViewCreated before that
     * call.
     */
    var adHeightDp = 125
    var containerHeightDp = 125

    /**
     * Unregistered from the "app_data" preferences in onDestroyView.
     */
    val preferenceListener = PreferenceChangeListener(this, 6)
    /**
     * Both launchers are registered while the fragment is constructed, because
     * registerForActivityResult must be called before the fragment reaches STARTED.
     */
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback(this, 0))

    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ActivityResultCallback(this, 1))

    /**
     * Sends START only when the service is not found running and STOP only when it is, so
     * repeating a call with the same flag does nothing; both actions go through startService as
     * intents.
     */
    fun toggleService(start: Boolean) {
        val context = activity ?: return
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // If the system service is unavailable, isRunning is false, so a start request still sends
        // START and a stop request sends nothing.
        val isRunning = activityManager?.getRunningServices(Integer.MAX_VALUE)?.any {
            TemperatureMonitoringService::class.java.name == it.service.className
        } == true
        if (start && !isRunning) {
            val startIntent = Intent(context, TemperatureMonitoringService::class.java)
            startIntent.action = "START"
            context.startService(startIntent)
        } else if (!start && isRunning) {
            val stopIntent = Intent(context, TemperatureMonitoringService::class.java)
            stopIntent.action = "STOP"
            context.startService(stopIntent)
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); the request is
     * launched only while it is not granted, and the outcome goes to permissionLauncher's
     * callback.
     */
    fun requestNotificationPermission() {
        // Nothing for Android 12 or below
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val context = context ?: return
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.POST_NOTIFICATIONS
                    ) != android.content.pm.PackageManager.PERMISSION_GRANTED
                ) {
                    permissionLauncher.launch(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS))
                }
            }
        }
    }

    /**
     * Pins the animation to the single frame matching the whole-degree value, e.g. 37 gives frames
     * 37 to 37; 0 gives the range 0 to 1. Any error is logged and the animation is left as it was.
     */
    fun playLottie(tempInt: Int) {
        try {
            if (tempInt!=0)
            {
                binding.lottieAnimation.setMinAndMaxFrame(tempInt, tempInt)
            }
            else
            {
                binding.lottieAnimation.setMinAndMaxFrame(tempInt, 1)
            }

        } catch (e: Throwable) {
            "tag".logError(e)
        }
    }

    /**
     * With no preferenceStore the flag is null, so the widget is not started and the switch is
     * left unchanged; a stored false unchecks the switch without starting anything.
     */
    fun restoreFloatingWidget() {
        val floatingWidgetEnabled =
            preferenceStore?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                ?.getBoolean("floatingWidget", false)
        if (floatingWidgetEnabled == true) {
            activity?.let { FloatingWidget.start(it) }
        }

        floatingWidgetEnabled?.let {
            binding.floatingWidgetSwitch.isChecked = it
        }
    }

    /**
     * The shown text and the animation frame come from batteryViewModel, not from temp; only the
     * status label uses temp. The frame always uses the Celsius text, e.g. tempText "36.6" gives
     * 36.6f, then 36, then frame 36; abs turns "-5.2" into frame 5.
     */
    fun updateTemperature(temp: String) {
        when (temperatureUnit) {
            "°F" -> {
                if (batteryViewModel.fahrenheitText.value != "-") {
                    val temperatureCelsius = batteryViewModel.tempText.value ?: "1"
                    playLottie(abs(temperatureCelsius.toFloat().toInt()))
                    val temperatureText = "${batteryViewModel.fahrenheitText.value}℉"
                    binding.temperatureText.text = temperatureText
                }
            }

            "°C" -> {
                if (batteryViewModel.tempText.value != "-") {
                    val temperatureCelsius = batteryViewModel.tempText.value ?: "1"
                    playLottie(abs(temperatureCelsius.toFloat().toInt()))
                    val temperatureText = "${batteryViewModel.tempText.value}℃"
                    binding.temperatureText.text = temperatureText
                }
            }
        }

        // "-" marks a missing reading; the status label then keeps its previous colour and text.
        if (temp != "-") {
            val temp = temp.toFloat()
            val statusTextView = binding.statusText

            // Index 0 is the start drawable; it is tinted and set again so it matches the new
            // colour.
            val statusDrawableStart = statusTextView.compoundDrawablesRelative[0]

            // Bands on the parsed value: 35 or less is optimal in green, above 40 is critical in
            // red, and everything in between is warm in orange, e.g. 38.2 is warm and 35.0 is
            // optimal.
            val (colorHex, textResId) = when {
                temp <= 35.0 -> "#06C276" to R.string.optimal
                temp > 40.0 -> "#DF4545" to R.string.critical
                else -> "#ff8800" to R.string.warm
            }

            val textColor = Color.parseColor(colorHex)
            val textColorState = ColorStateList.valueOf(textColor)

            statusDrawableStart?.setTint(textColor)

            statusTextView.setCompoundDrawablesRelative(
                statusDrawableStart,
                null,
                null,
                null
            )

            // The background, text and icon all get the same colour, so the three always change
            // together.
            statusTextView.backgroundTintList = textColorState
            statusTextView.setTextColor(textColorState)
            statusTextView.text = statusTextView.context.getString(textResId)
        }
    }

    /**
     * A blank configured colour keeps the layout's tint; a non-blank one must be a string
     * Color.parseColor accepts, such as "#RRGGBB", or it throws.
     */
    fun applyBorderTint() {
        AdConfig.nativeBorderColor.let {
            if (it.isNotBlank()) {
                val colorState = android.content.res.ColorStateList.valueOf(Color.parseColor(it))
                binding.nativeBorder.backgroundTintList = colorState
            }
        }
    }

    /**
     * Mode 1 shows the border; every other value hides it.
     */
    fun applyNativeBorderVisibility() {
        if (AdConfig.nativeBorderMode == 1) {
            binding.nativeBorder.visibility = View.VISIBLE
        } else {
            binding.nativeBorder.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TemperatureBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Logged when the fragment itself is destroyed, not merely its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        SettingsAlertHelper.logEvent("back_from_temperature_2home")
    }

    /**
     * Drops the preference listener and clears the unit, pending action and store, so they must be
     * set up again for a new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                ?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
            temperatureUnit = null
            animationPreviewAction = null
            preferenceStore = null
        } catch (e: Throwable) {
            "tag".logError(e)
        }

    }

    /**
     * Runs after onViewCreated has attached the listeners, so changing temperatureSwitch.isChecked
     * here also fires its change listener. For example, selectedIndex 2 turns the switch on, sets
     * the slider to 2.0 and shows item 2 of the unit's list. An index past the end of the list is
     * caught and logged.
     */
    override fun onResume() {
        super.onResume()
        binding.header.titleText.text = getString(R.string.temperature_alert)
        if (selectedIndex >= 0) {
            binding.temperatureSwitch.isChecked = true
            binding.temperatureProgressParent.visibility = View.VISIBLE
            binding.temperatureSlider.value = selectedIndex.toFloat()
            if (selectedIndex >= 0) {
                try {
                    context?.let { ctx ->
                        val unitList = if (temperatureUnit == "°C") {
                            ctx.resources.getStringArray(R.array.temperature_celsius_list).toList()
                        } else {
                            ctx.resources.getStringArray(R.array.temperature_fahrenheit_list).toList()
                        }
                        binding.selectedUnitText.text = unitList[selectedIndex]
                    }
                } catch (e: Throwable) {
                    "tag".logError(e)
                }

            }
        } else {
            // Resets any negative value to -1 and hides the slider area.
            selectedIndex = -1
            binding.temperatureProgressParent.visibility = View.GONE
            binding.temperatureSwitch.isChecked = false
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen-view event and preferenceStore are set up only when the host is MainActivity.
        activity?.let { activity ->
            if (activity is MainActivity) {
                context?.let {
                    val screenName = "temperature_fragment"
                    if (screenName.isBlank()) return@let
                    try {
                        FirebaseAnalytics.getInstance(it)
                            .logEvent("screen_view", androidx.core.os.bundleOf("screen_name" to screenName))
                    } catch (e: Throwable) {
                        "tag".logError(e)
                    }
                }
                preferenceStore = PreferenceStore(activity)
            }
        }
        SettingsAlertHelper.logEvent("temperature_fragment")
        // Runs on the IO dispatcher in the fragment's scope, which is cancelled only when the
        // fragment is destroyed, not when its view is.
        lifecycleScope.launch(Dispatchers.IO) { SharedPreferenceLoader(this@TemperatureFragment).load() }
        this.view?.let {
            // Tied to the view lifecycle, so it is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { LifecycleWaitCoroutine(this@TemperatureFragment).run() }
        }
        // Ends up true only with a Wi-Fi, cellular or Ethernet transport, native ads enabled in
        // AdConfig and a non-premium user, so false can mean any of these is missing.
        var hasInternet = false
        context?.let { ctx ->
            val connectivityManager =
                ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
            if (connectivityManager != null) {
                val activeNetwork = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                hasInternet = (
                        capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) == true ||
                                capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                                capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) == true
                        ) && AdConfig.nativeAdEnabled == 1
                        && !BillingHelper.premiumUser
            }
        }
        if (hasInternet) {
            // Mode 0 uses the 285 dp medium layout and any other mode the 125 dp small one; the
            // border is 3 dp taller than the ad. applyDimension converts dp to pixels, e.g. 285 dp
            // at density 2.75 is 783.75, truncated to 783 px.
            if (AdConfig.nativeLayoutMode==0){
                // Medium native ad layout
                binding.nativeContainer.layoutParams.height = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics).toInt()
                binding.admobContainer.layoutParams.height = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics).toInt()
                binding.nativeBorder.layoutParams.height = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 288f, resources.displayMetrics).toInt()
                adHeightDp = 285
                containerHeightDp = 285
            }
            else{
                // Small native ad layout
                binding.nativeContainer.layoutParams.height = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics).toInt()
                binding.admobContainer.layoutParams.height = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics).toInt()
                binding.nativeBorder.layoutParams.height = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 128f, resources.displayMetrics).toInt()
                adHeightDp = 125
                containerHeightDp = 125
            }
            // The heights were changed on the existing LayoutParams objects, so a layout pass is
            // requested to apply them.
            binding.root.requestLayout()
            binding.nativeContainer.visibility = View.VISIBLE
            applyBorderTint()
            applyNativeBorderVisibility()
            activity?.let { activity ->
                NativeAdManager.loadNativeAd(
                    activity,
                    binding.nativeContainer,
                    binding.admobContainer,
                    adHeightDp,
                    AdConfig.nativeAdId,
                    NativeAdCallback(this, 0)
                )
            }
        } else {
            // Without an ad, both the container and its border are removed from the layout.
            binding.nativeContainer.visibility = View.GONE
            binding.nativeBorder.visibility = View.GONE
        }
        // Called before the floating widget switch gets its listener, so restoring isChecked here
        // does not trigger ToggleListener.
        restoreFloatingWidget()
        this.view?.let {
            // Observes with viewLifecycleOwner, so the observer is removed when the view is
            // destroyed.
            batteryViewModel.tempText.observe(viewLifecycleOwner, FunctionObserver(4, NativeAdCallback(this, 1)))
        }
        // The default is "°C", but with no preferenceStore savedUnit is null, which shows
        // Fahrenheit and checks btnFahrenheit.
        try {
            val savedUnit = preferenceStore?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                ?.getString("temperatureUnit", "°C")
            val displayUnit = if (savedUnit == "°C") getString(R.string.celsius) else getString(R.string.fahrenheit)
            binding.unitSummaryText.text = "${getString(R.string.unit)} $displayUnit"
            val checkedId = if (savedUnit == "°C") R.id.btnCelsius else R.id.btnFahrenheit
            // Checked before the toggle group listener is added, so restoring the saved unit does
            // not trigger ToggleGroupListener.
            binding.unitToggleGroup.check(checkedId)
        } catch (e: Throwable) {
            "tag".logError(e)
        }

        // Taps within 600 ms of each other are treated as one.
        binding.header.backIcon.setOnClickListener(
            DebouncedClickListener(600L, FragmentCallback(this, 2))
        )
        binding.temperatureSlider.addOnChangeListener(
            MoreSliderListener(2, this, binding)
        )
        binding.temperatureSwitch.setOnCheckedChangeListener(
            SwitchChangeListener(2, binding, this)
        )
        binding.floatingWidgetSwitch.setOnCheckedChangeListener(
            ToggleListener(5, this, binding)
        )
        binding.unitToggleGroup.addOnButtonCheckedListener(ToggleGroupListener(this, 1))
        val backPressCallback = BackPressCallback(
            FragmentCallback(this, 0),
            1
        )
        // Registering with viewLifecycleOwner removes the back callback when the view is
        // destroyed, so callbacks do not pile up across view recreations.
        val owner = if (this.view != null) viewLifecycleOwner else null
        owner?.let {
            requireActivity().onBackPressedDispatcher.addCallback(it, backPressCallback)
        }
    }

    // Names the screen's listeners and callbacks use for the members above.
    val preferences get() = preferenceStore
    val prefs get() = preferenceStore
    val appPrefs get() = preferenceStore
    val temperaturePrefs get() = preferenceStore
    /**
     * Each of these delegates to a property reference, so reading or writing any of these names
     * acts directly on selectedIndex, temperatureUnit or animationPreviewAction.
     */
    var heatingAlertLevel by this::selectedIndex
    var latestAlertLevel by this::selectedIndex
    var savedLevel by this::selectedIndex
    var heatingAlert by this::selectedIndex
    var unit by this::temperatureUnit
    var temperatureUnitSymbol by this::temperatureUnit
    var pendingAction by this::animationPreviewAction
    val overlayPermissionLauncher get() = settingsLauncher
    /**
     * Each access wraps the same activity-scoped view model in a new, already-initialised Lazy.
     */
    val uiState get() = lazyOf(settingsViewModel)
    val nativeAdHost get() = adHeightDp

    /** After a unit tap: the reading and the unit line are shown again in the new unit. */
    var onUnitChanged: (() -> Unit)? = {
        batteryViewModel.tempText.value?.let { updateTemperature(it) }
        binding.unitSummaryText.text = "${getString(R.string.unit)} ${getString(if (temperatureUnit == "°C") R.string.celsius else R.string.fahrenheit)}"
    }

    /**
     * This function is separate from the onUnitChanged lambda property; it ignores temp and runs
     * pendingAction if one is set, otherwise it returns null.
     */
    fun onUnitChanged(temp: String) = pendingAction?.invoke()
    fun handleSelection(temp: String) = updateTemperature(temp)
    fun showNotificationPermissionDialog() = requestNotificationPermission()
    /** Silences a ringing temperature alarm. */
    fun stopAlarm() {
        AlarmHelper.mediaPlayer?.run { stop(); release() }
        AlarmHelper.mediaPlayer = null
        AlarmHelper.vibrator?.cancel()
    }
}
