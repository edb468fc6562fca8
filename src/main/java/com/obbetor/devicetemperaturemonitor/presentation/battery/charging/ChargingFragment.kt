package com.obbetor.devicetemperaturemonitor.presentation.battery.charging

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import android.content.IntentFilter
import android.os.BatteryManager
import kotlinx.coroutines.launch
import com.bumptech.glide.Glide
import androidx.core.os.bundleOf
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.analytics.FirebaseAnalytics
import com.obbetor.devicetemperaturemonitor.databinding.ChargingBinding
import com.obbetor.devicetemperaturemonitor.databinding.HeaderBinding
import app.billing.BillingHelper
import app.charging.ui.BatteryViewModel
import app.charging.ui.ChargingAction
import app.charging.ui.ChargingClickListener
import app.charging.ui.ChargingObserver
import app.charging.ui.ChargingPermissionCallback
import app.charging.ui.SwitchChangeListener
import app.db.shared.DispatchLambda
import app.battery.config.FunctionDispatcher
import app.listeners.FunctionObserver
import app.listeners.NativeAdLambda
import app.listeners.PreferenceChangeListener
import app.settings.SettingsViewModel
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig
import app.temperature.DebouncedClickListener
import app.state2.PreferenceStore
import app.charging.ui.ChargingProgressLoader
import app.util.logError
import ads.InterstitialAdManager
import ads.NativeAdManager
import java.util.Locale

/**
 * Charging screen that shows battery values from BatteryViewModel, sizes the native ad slot, and
 * keeps the notification switch in step with "charger_unplugged_notification" in the "app_data"
 * preferences.
 */
class ChargingFragment : Fragment() {
    lateinit var binding: ChargingBinding
    var currentProgress: Int = 0
    var targetProgress: Int = 0
    var isAnimating: Boolean = false
    val unusedCounter get() = currentProgress
    val unusedValue get() = targetProgress
    val chargingViewModel: BatteryViewModel by viewModels()

    val batteryViewModel: SettingsViewModel by activityViewModels()

    var destinationId: Int? = null
    var isActive = true
    var prefs: PreferenceStore? = null
    var bannerHeight: Int = 125
    var nativeAdHeight: Int = 125
    /**
     * Held in a field because SharedPreferences keeps change listeners only weakly, so a listener
     * with no other reference could be collected and stop firing.
     */
    val prefsListener = PreferenceChangeListener(this, 1)
    /**
     * Activity-result launchers have to be registered during initialization, before the fragment
     * reaches CREATED, which is why they are fields rather than set up in a click handler.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ChargingPermissionCallback(this, 0).onActivityResult(it) }
    val notificationLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { ChargingPermissionCallback(this, 1).onActivityResult(it) }

    /**
     * Does nothing when detached. Any failure is logged, not thrown, so a switch toggle cannot
     * crash the screen.
     */
    fun toggleService(enable: Boolean) {
        val context = activity ?: return

        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

            if (enable) {
                // Int.MAX_VALUE lists every running service the system reports. The service is
                // matched by class name, and a start is sent only when no match is found, so
                // repeated enables do not restart it.
                val isRunning = manager?.getRunningServices(Int.MAX_VALUE)
                    ?.any { it.service.className == TemperatureMonitoringService::class.java.name } == true

                if (!isRunning) {
                    val intent = Intent(context, TemperatureMonitoringService::class.java).apply {
                        action = "START"
                    }
                    context.startService(intent)
                }
            } else {
                // Stopping is also delivered through startService, with the "STOP" action. It is
                // sent only when a running instance is found, so disabling an idle service sends
                // nothing.
                manager?.getRunningServices(Int.MAX_VALUE)
                    ?.firstOrNull { it.service.className == TemperatureMonitoringService::class.java.name }
                    ?.let {
                        val intent = Intent(context, TemperatureMonitoringService::class.java).apply {
                            action = "STOP"
                        }
                        context.startService(intent)
                    }
            }

        } catch (e: Throwable) {
            "tag".logError(e)
        }
    }

    /**
     * The preference is saved before the service starts. Setting isChecked afterwards runs the
     * switch listener from onViewCreated if the state actually changes.
     */
    fun onPermissionsGranted() {
        Log.d("ChargerSwitch", "Permissions granted. Proceeding with setup.")

        prefs?.save(true, "charger_unplugged_notification")

        toggleService(true)
        binding.notificationSwitch.isChecked = true
        Log.d("ServiceIssue", "BatteryMonitorService already running or initialized")
    }
    fun updateBorderTint(){
        val adsEnabled = AdConfig.adsEnabled
        val nativeColor = AdConfig.tintColor
        // A blank color leaves the current tint unchanged. Any other value must be a string
        // Color.parseColor accepts, such as "#RRGGBB".
        if (nativeColor.isNotBlank()) {
            val colorStateList = ColorStateList.valueOf(Color.parseColor(nativeColor))
            binding.nativeBorder.backgroundTintList = colorStateList
        }
    }

    fun updateNativeBorder(){
        val adsEnabled = AdConfig.adsEnabled
        val nativeBorder = AdConfig.nativeBorderMode
        // Only mode 1 shows the border. Every other value hides it.
        binding.nativeBorder.visibility = if (nativeBorder == 1) View.VISIBLE else View.GONE
    }
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Analytics and prefs are set up only under MainActivity. Under another host prefs stays
        // null, the switch starts unchecked, and onPermissionsGranted saves nothing.
        activity?.takeIf { it is MainActivity }?.let { act ->
            if ("charging_fragment".isNotBlank()) {
                try {
                    val analytics = FirebaseAnalytics.getInstance(act)
                    analytics.logEvent("screen_view", bundleOf("screen_name" to "charging_fragment"))
                } catch (e: Throwable) {
                    "tag".logError(e)
                }
            }
            prefs = PreferenceStore(act)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // Every view the layout must contain is looked up here. A missing one throws at once,
        // naming the resource, instead of failing later in the binding.
        val root = inflater.inflate(2131558481, container, false)

        fun find(id: Int) = root.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(id)}")
        val admobContainer = find(2131361902) as FrameLayout
        // Lookups without an assignment only check that the view exists.
        find(2131361911)
        find(2131361912)
        find(2131361913)
        find(2131361914)
        val firstValueText = find(2131361915) as TextView
        find(2131361916)
        find(2131361917)
        find(2131361981)
        val secondValueText = find(2131361982) as TextView
        find(2131361983)
        find(2131361970)
        find(2131362015)
        find(2131362016)
        find(2131362017)
        val thirdValueText = find(2131362018) as TextView
        find(2131362036)
        val fourthValueText = find(2131361980) as TextView
        val actionImage = find(2131362062) as ImageView
        val header = HeaderBinding.bind(find(2131362098))
        find(2131362119)
        find(2131362120)
        find(2131362121)
        val fifthValueText = find(2131362122) as TextView
        val selectedCard = find(2131362130) as MaterialCardView
        find(2131362131)
        find(2131362132)
        val notificationSwitch = find(2131362133) as SwitchCompat
        find(2131362134)
        find(2131362135)
        val actionLayout = find(2131362137) as ConstraintLayout
        find(2131362143)
        find(2131362155)
        find(2131362176)
        find(2131362331)
        val sixthValueText = find(2131362338) as TextView
        val seventhValueText = find(2131362430) as TextView
        find(2131362493)
        val eighthValueText = find(2131362503) as TextView
        find(2131362540)
        find(2131362541)
        val ninthValueText = find(2131362542) as TextView
        find(2131362548)
        find(2131362549)
        val tenthValueText = find(2131362550) as TextView
        val nativeBorder: View = find(2131362596)
        val nativeContainer = find(2131362599) as ConstraintLayout
        find(2131362704)
        find(2131362705)
        find(2131362706)
        val eleventhValueText = find(2131362707) as TextView
        val premiumIcon = find(2131362718) as ImageView
        val progressIndicator = find(2131362735) as CircularProgressIndicator
        find(2131362802)
        val settingIcon = find(2131362830) as ImageView
        // The layout root must be a ConstraintLayout, or this cast throws.
        val parentRootFragment = root as ConstraintLayout

        binding = ChargingBinding(
            parentRootFragment, admobContainer, firstValueText, secondValueText, thirdValueText, fourthValueText,
            actionImage, header, fifthValueText, selectedCard, notificationSwitch,
            actionLayout, sixthValueText, seventhValueText, eighthValueText, ninthValueText,
            tenthValueText, nativeBorder, nativeContainer, eleventhValueText, premiumIcon,
            progressIndicator, settingIcon
        )
        return parentRootFragment
    }


    override fun onDestroy() {
        // destinationId is captured in onViewCreated, so this reflects the destination recorded
        // when the view was built.
        destinationId?.let { dest ->
            if (dest == 2131362341) {
                SettingsAlertHelper.logEvent("back_from_charging_2home")
            }
        }
        super.onDestroy()
        try {
            // Undoes the registration made at the end of onViewCreated.
            activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.unregisterOnSharedPreferenceChangeListener(prefsListener)
            prefs = null
        } catch (e: Throwable) {
            "tag".logError(e)
        }
    }
    override fun onViewCreated(v: View, state: Bundle?) {
        super.onViewCreated(v, state)
        destinationId = batteryViewModel.lastDestinationId

        val showAdValue = AdConfig.interstitialFlag
        val showAdCallback: () -> Unit = { }
        // The interstitial is requested only when the flag is exactly 1.
        if (showAdValue == 1) {
            try {
                activity?.let { act -> InterstitialAdManager.showInterstitialAd(act) { DispatchLambda(showAdCallback, 11).invoke(it) } }
            } catch (e: Throwable) {
                "tag".logError(e)
            }
        }
        val context = getContext()
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = connectivityManager?.activeNetwork
        val capabilities = connectivityManager?.getNetworkCapabilities(network)
        // Only Wi-Fi, cellular or Ethernet transports count. No active network, or null
        // capabilities, gives false.
        val hasConnection = capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false

        // The native slot is filled only when online, the flag is 1 and the user is not premium.
        // Otherwise both the container and its border are hidden.
        if (hasConnection && AdConfig.nativeAdFlag == 1 && !BillingHelper.isPremium) {
            val adValue = AdConfig.nativeAdSize

            // Converts dp to pixels and truncates. For example, 285 dp at density 2.0 gives 570
            // px.
            fun View.applyHeight(height: Int) {
                layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), this@ChargingFragment.resources.displayMetrics
                ).toInt()
            }

            // Size 0 selects the 285 dp slot and any other value the 125 dp slot. The border is 3
            // dp taller than the container in both cases.
            if (adValue == 0) {
                binding.nativeContainer.applyHeight(285)
                binding.admobContainer.applyHeight(285)
                binding.nativeBorder.applyHeight(288)
                bannerHeight = 285
                nativeAdHeight = 285
            } else {
                binding.nativeContainer.applyHeight(125)
                binding.admobContainer.applyHeight(125)
                binding.nativeBorder.applyHeight(128)
                bannerHeight = 125
                nativeAdHeight = 125
            }
            binding.root.requestLayout()

            // An ad already loaded is reused rather than fetched again. It is shown only under
            // MainActivity while the fragment is visible, and a failure hides both the slot and
            // its border.
            if (NativeAdManager.loadedAd != null) {
                updateBorderTint()
                updateNativeBorder()
                binding.nativeContainer.visibility = View.VISIBLE
                activity?.let { act ->
                    try {
                        if (act is MainActivity && isVisible) {
                            NativeAdManager.loadedAd?.let { ad -> NativeAdManager.showNativeAd(ad, binding.nativeContainer, binding.admobContainer, nativeAdHeight, FunctionDispatcher(5), 48) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        binding.nativeContainer.visibility = View.GONE
                        binding.nativeBorder.visibility = View.GONE
                    }
                }
            } else {
                updateBorderTint()
                updateNativeBorder()
                binding.nativeContainer.visibility = View.VISIBLE
                // With no loaded ad, a load is started into the same containers at bannerHeight.
                activity?.let { act -> NativeAdManager.loadNativeAd(act, binding.nativeContainer, binding.admobContainer, bannerHeight, AdConfig.nativeAdId, NativeAdLambda(1, act, this)) }
            }
        } else {
            binding.nativeContainer.visibility = View.GONE
            binding.nativeBorder.visibility = View.GONE
        }

        (if (view != null) viewLifecycleOwner else null)?.let { lifecycleOwner -> // premium listener na observer
           BillingHelper.premiumState.observe(lifecycleOwner, FunctionObserver(1, ChargingObserver(this, 0)))
        }

        // The arrow points one way (0°) for left-to-right locales and is rotated 270° for
        // right-to-left locales.
        val locale = Locale.getDefault()
        val textDirection = TextUtils.getLayoutDirectionFromLocale(locale)
        if (textDirection == View.LAYOUT_DIRECTION_LTR) {
            (binding.header.arrowIcon as AppCompatImageView).rotation = 0f
        } else {
            (binding.header.arrowIcon as AppCompatImageView).rotation = 270f
        }

        (activity as MainActivity).showAdIfConnected()

        // viewLifecycleOwner throws when there is no view, hence the null check. Observers bound
        // to it stop when the view is destroyed, not the fragment.
        val chrag = if (view != null) viewLifecycleOwner else null
        if (chrag != null) {
            chargingViewModel.pluggedText.observe(chrag, FunctionObserver(1, ChargingObserver(this, 1)))
            chargingViewModel.chargeText.observe(chrag, FunctionObserver(1, ChargingObserver(this, 2)))
            chargingViewModel.statusText.observe(chrag, FunctionObserver(1, ChargingObserver(this, 3)))
            chargingViewModel.typeText.observe(chrag, FunctionObserver(1, ChargingObserver(this, 4)))
            chargingViewModel.healthText.observe(chrag, FunctionObserver(1, ChargingObserver(this, 5)))
            chargingViewModel.powerText.observe(chrag, FunctionObserver(1, ChargingObserver(this, 6)))
            // The circular progress shows the battery level from the last sticky broadcast.
            val level = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                ?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            if (level != null) chrag.lifecycleScope.launch { ChargingProgressLoader(this@ChargingFragment, level).load() }
        }

        val hostActivity = activity
        if (hostActivity != null) {
            hostActivity as MainActivity
        }

        // Clicks within 600 ms of the previous one are ignored.
        binding.settingIcon.setOnClickListener(DebouncedClickListener(600L, ChargingAction(this, 2)))
        binding.premiumIcon.setOnClickListener(DebouncedClickListener(600L, ChargingAction(this, 3)))
        (binding.header.titleText as AppCompatTextView).setSelected(true)
        (binding.header.arrowIcon as AppCompatImageView).visibility = View.GONE
        (binding.header.changeBg as AppCompatImageView).let { iv ->
            iv.context?.let { ctx ->
                Glide.with(ctx).load(2131231089).into(iv)
            }
        }
        binding.actionLayout.setOnClickListener(ChargingClickListener(this, 0))
        binding.actionImage.setOnClickListener(ChargingClickListener(this, 1))
        binding.selectedCard.setSelected(true)


        // Falls back to false when prefs is null or the key was never written.
        val savedState = prefs?.let {
            (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("charger_unplugged_notification", false)
        } ?: false

        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger the toggle logic.
        binding.notificationSwitch.isChecked = savedState
        binding.notificationSwitch.setOnCheckedChangeListener(SwitchChangeListener(0, this, binding))

        prefs?.let {
            (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("charger_unplugged_notification", false)
        }

        // Keeps the switch in step with later preference changes. Registration is released in
        // onDestroy.
        activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            ?.registerOnSharedPreferenceChangeListener(prefsListener)
    }
}
