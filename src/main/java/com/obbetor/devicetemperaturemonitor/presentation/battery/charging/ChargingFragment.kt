/*
 * Runs the battery charging screen. onCreateView inflates the layout by hand into a
 * ChargingBinding. onViewCreated then may show an interstitial, sizes and fills a native ad slot
 * when online and not premium, and binds BatteryViewModel LiveData to the text views through
 * ChargingObserver instances. It also starts ChargingProgressLoader with the current battery level
 * and ties the charger-unplugged switch to a stored boolean. toggleService starts or stops
 * TemperatureMonitoringService by sending it START or STOP intents. prefs is created in onCreate
 * only under MainActivity and cleared in onDestroy, and binding must exist before any method that
 * touches views runs.
 */
package com.obbetor.devicetemperaturemonitor.presentation.battery.charging

import com.obbetor.devicetemperaturemonitor.R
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

class ChargingFragment : Fragment() {
    /**
     * Assigned only in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ChargingBinding
    var currentProgress: Int = 0
    var targetProgress: Int = 0
    var isAnimating: Boolean = false
    val unusedCounter get() = currentProgress
    val unusedValue get() = targetProgress
    /**
     * Scoped to this fragment by viewModels(), while the SettingsViewModel below is shared with
     * the host activity through activityViewModels().
     */
    val chargingViewModel: BatteryViewModel by viewModels()

    val batteryViewModel: SettingsViewModel by activityViewModels()

    /**
     * Copied from the shared view model in onViewCreated, and compared with homeFragment in
     * onDestroy to decide whether to log an event.
     */
    var destinationId: Int? = null
    var isActive = true
    /**
     * Stays null unless the host is MainActivity, and every use goes through ?., so without it the
     * switch simply starts unchecked.
     */
    var prefs: PreferenceStore? = null
    /**
     * Heights in dp; onViewCreated sets both to 285 or to 125 before they are passed to the ad
     * manager.
     */
    var bannerHeight: Int = 125
    var nativeAdHeight: Int = 125
    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly, and the
     * same instance must be passed to unregister in onDestroy.
     */
    val prefsListener = PreferenceChangeListener(this, 1)
    /**
     * Registered while the fragment is being constructed, since registerForActivityResult must be
     * called before the fragment reaches STARTED.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ChargingPermissionCallback(this, 0).onActivityResult(it) }
    val notificationLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { ChargingPermissionCallback(this, 1).onActivityResult(it) }

    /**
     * The two branches mirror each other: enable sends START only when the service is not found
     * among running services, and disable sends STOP only when it is found. Both use startService,
     * so stopping is left to the service's handling of the STOP action.
     */
    fun toggleService(enable: Boolean) {
        // When the fragment is detached, activity is null and the call does nothing.
        val context = activity ?: return

        // Any throwable, including IllegalStateException from starting a service while the app is
        // in the background, is caught and logged rather than crashing the screen.
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

            if (enable) {
                // Int.MAX_VALUE removes the cap on the list size; if the ActivityManager lookup
                // yields null, isRunning is false and a START is sent anyway.
                val isRunning = manager?.getRunningServices(Int.MAX_VALUE)
                    ?.any { it.service.className == TemperatureMonitoringService::class.java.name } == true

                if (!isRunning) {
                    val intent = Intent(context, TemperatureMonitoringService::class.java).apply {
                        action = "START"
                    }
                    context.startService(intent)
                }
            } else {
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
     * Saves the switch state as true, starts the monitoring service and checks the switch. Setting
     * isChecked calls the listener attached in onViewCreated whenever the value actually changes.
     */
    fun onPermissionsGranted() {
        Log.d("ChargerSwitch", "Permissions granted. Proceeding with setup.")

        // When prefs is null, nothing is saved, so the next onViewCreated reads the default false.
        prefs?.save(true, "charger_unplugged_notification")

        toggleService(true)
        binding.notificationSwitch.isChecked = true
        Log.d("ServiceIssue", "BatteryMonitorService already running or initialized")
    }
    /**
     * Applies the remote tint only for a non-blank value; Color.parseColor accepts forms such as
     * #RRGGBB and throws IllegalArgumentException for anything it cannot parse.
     */
    fun updateBorderTint(){
        val adsEnabled = AdConfig.adsEnabled
        val nativeColor = AdConfig.tintColor
        if (nativeColor.isNotBlank()) {
            val colorStateList = ColorStateList.valueOf(Color.parseColor(nativeColor))
            binding.nativeBorder.backgroundTintList = colorStateList
        }
    }

    fun updateNativeBorder(){
        val adsEnabled = AdConfig.adsEnabled
        val nativeBorder = AdConfig.nativeBorderMode
        // Only mode 1 shows the border; every other value, including 0, hides it.
        binding.nativeBorder.visibility = if (nativeBorder == 1) View.VISIBLE else View.GONE
    }
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Both the analytics event and the PreferenceStore depend on the host being MainActivity;
        // any other host leaves prefs null.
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.charging, container, false)

        // Each required id is checked here, so a missing view fails at once with its resource name
        // rather than later with a null reference; lookups whose result is dropped exist only for
        // that check.
        fun find(id: Int) = root.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(id)}")
        val admobContainer = find(R.id.admobContainer) as FrameLayout
        find(R.id.chargingView77)
        find(R.id.chargingView78)
        find(R.id.chargingView79)
        find(R.id.chargingView7a)
        val firstValueText = find(R.id.chargingFirstValueText) as TextView
        find(R.id.chargingView7c)
        find(R.id.chargingView7d)
        find(R.id.chargingViewbd)
        val secondValueText = find(R.id.chargingSecondValueText) as TextView
        find(R.id.chargingViewbf)
        find(R.id.chargingViewb2)
        find(R.id.chargingViewdf)
        find(R.id.chargingViewe0)
        find(R.id.chargingViewe1)
        val thirdValueText = find(R.id.chargingThirdValueText) as TextView
        find(R.id.chargingViewf4)
        val fourthValueText = find(R.id.chargingFourthValueText) as TextView
        val actionImage = find(R.id.chargingActionImage) as ImageView
        val header = HeaderBinding.bind(find(R.id.chargingHeader))
        find(R.id.chargingView147)
        find(R.id.chargingView148)
        find(R.id.chargingView149)
        val fifthValueText = find(R.id.chargingFifthValueText) as TextView
        val selectedCard = find(R.id.chargerUnpluggedCard) as MaterialCardView
        find(R.id.chargerUnpluggedIcon)
        find(R.id.chargerUnpluggedLayout)
        val notificationSwitch = find(R.id.chargerUnpluggedSwitch) as SwitchCompat
        find(R.id.chargerUnpluggedTitle)
        find(R.id.chargerUnpluggedDesc)
        val actionLayout = find(R.id.chargingActionLayout) as ConstraintLayout
        find(R.id.chargingView15f)
        find(R.id.chargingView16b)
        find(R.id.chargingView180)
        find(R.id.durationHours)
        val sixthValueText = find(R.id.chargingSixthValueText) as TextView
        val seventhValueText = find(R.id.chargingSeventhValueText) as TextView
        find(R.id.durationMinutes)
        val eighthValueText = find(R.id.chargingEighthValueText) as TextView
        find(R.id.chargingView2ec)
        find(R.id.chargingView2ed)
        val ninthValueText = find(R.id.chargingNinthValueText) as TextView
        find(R.id.chargingView2f4)
        find(R.id.chargingView2f5)
        val tenthValueText = find(R.id.chargingTenthValueText) as TextView
        val nativeBorder: View = find(R.id.nativeBorder)
        val nativeContainer = find(R.id.nativeContainer) as ConstraintLayout
        find(R.id.chargingView390)
        find(R.id.chargingView391)
        find(R.id.chargingView392)
        val eleventhValueText = find(R.id.chargingEleventhValueText) as TextView
        val premiumIcon = find(R.id.premiumIcon) as ImageView
        val progressIndicator = find(R.id.chargingProgressIndicator) as CircularProgressIndicator
        find(R.id.scrollView)
        val settingIcon = find(R.id.settingIcon) as ImageView
        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        val parentRootFragment = root as ConstraintLayout

        // Arguments are positional and must follow ChargingBinding's constructor order exactly.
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
        // The event is logged only when the last destination recorded in the shared view model was
        // homeFragment.
        destinationId?.let { dest ->
            if (dest == R.id.homeFragment) {
                SettingsAlertHelper.logEvent("back_from_charging_2home")
            }
        }
        super.onDestroy()
        try {
            // Unregisters the same listener instance registered in onViewCreated; prefs is nulled
            // so later null-safe uses become no-ops.
            activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.unregisterOnSharedPreferenceChangeListener(prefsListener)
            prefs = null
        } catch (e: Throwable) {
            "tag".logError(e)
        }
    }
    override fun onViewCreated(v: View, state: Bundle?) {
        super.onViewCreated(v, state)
        destinationId = batteryViewModel.lastDestinationId

        // An interstitial is requested only when the flag is exactly 1, and its completion
        // callback does nothing.
        val showAdValue = AdConfig.interstitialFlag
        val showAdCallback: () -> Unit = { }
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
        // Counts Wi-Fi, cellular or Ethernet transport as connected; with no active network,
        // capabilities is null and the result falls back to false.
        val hasConnection = capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false

        // The native slot is filled only when all three conditions hold; otherwise the container
        // and its border are both hidden.
        if (hasConnection && AdConfig.nativeAdFlag == 1 && !BillingHelper.isPremium) {
            val adValue = AdConfig.nativeAdSize

            // Converts dp to pixels with the screen density; for example, 285 dp at density 2.0
            // gives 570 px, and toInt truncates any fraction.
            fun View.applyHeight(height: Int) {
                layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), this@ChargingFragment.resources.displayMetrics
                ).toInt()
            }

            // Size 0 picks the tall 285 dp layout; any other value picks 125 dp. The border is
            // always 3 dp taller than the ad it surrounds.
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
            // The heights above change existing layoutParams in place, which takes effect only
            // after a new layout pass.
            binding.root.requestLayout()

            // A cached ad is shown at once; otherwise a new one is loaded into the same containers
            // with the same height.
            if (NativeAdManager.loadedAd != null) {
                updateBorderTint()
                updateNativeBorder()
                binding.nativeContainer.visibility = View.VISIBLE
                activity?.let { act ->
                    try {
                        // Shows the ad only while the fragment is visible under MainActivity; a
                        // failure hides both the container and its border.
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
                activity?.let { act -> NativeAdManager.loadNativeAd(act, binding.nativeContainer, binding.admobContainer, bannerHeight, AdConfig.nativeAdId, NativeAdLambda(1, act, this)) }
            }
        } else {
            binding.nativeContainer.visibility = View.GONE
            binding.nativeBorder.visibility = View.GONE
        }

        (if (view != null) viewLifecycleOwner else null)?.let { lifecycleOwner -> // premium listener na observer
           BillingHelper.premiumState.observe(lifecycleOwner, FunctionObserver(1, ChargingObserver(this, 0)))
        }

        val locale = Locale.getDefault()
        val textDirection = TextUtils.getLayoutDirectionFromLocale(locale)
        // Rotation 0 points the arrow for left-to-right locales and 270 for right-to-left ones,
        // though the arrow is hidden further down.
        if (textDirection == View.LAYOUT_DIRECTION_LTR) {
            (binding.header.arrowIcon as AppCompatImageView).rotation = 0f
        } else {
            (binding.header.arrowIcon as AppCompatImageView).rotation = 270f
        }

        (activity as MainActivity).showAdIfConnected()

        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // and are not stacked when the view is recreated.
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
            // registerReceiver with a null receiver only returns the last sticky battery intent.
            // The level is null when there is no such intent or no context, and -1 when the extra
            // is missing; the launch is cancelled when the view is destroyed.
            if (level != null) chrag.lifecycleScope.launch { ChargingProgressLoader(this@ChargingFragment, level).load() }
        }

        val hostActivity = activity
        if (hostActivity != null) {
            hostActivity as MainActivity
        }

        // Clicks within 600 ms of the previous one are dropped by the debounced listener.
        binding.settingIcon.setOnClickListener(DebouncedClickListener(600L, ChargingAction(this, 2)))
        binding.premiumIcon.setOnClickListener(DebouncedClickListener(600L, ChargingAction(this, 3)))
        (binding.header.titleText as AppCompatTextView).setSelected(true)
        (binding.header.arrowIcon as AppCompatImageView).visibility = View.GONE
        (binding.header.changeBg as AppCompatImageView).let { iv ->
            iv.context?.let { ctx ->
                Glide.with(ctx).load(R.drawable.charging_header_bg).into(iv)
            }
        }
        binding.actionLayout.setOnClickListener(ChargingClickListener(this, 0))
        binding.actionImage.setOnClickListener(ChargingClickListener(this, 1))
        binding.selectedCard.setSelected(true)


        // Falls back to false when prefs is null or the key has never been written.
        val savedState = prefs?.let {
            (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("charger_unplugged_notification", false)
        } ?: false

        // The saved state is set before the listener is attached, so restoring it does not trigger
        // a service start or stop.
        binding.notificationSwitch.isChecked = savedState
        binding.notificationSwitch.setOnCheckedChangeListener(SwitchChangeListener(0, this, binding))

        prefs?.let {
            (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("charger_unplugged_notification", false)
        }

        // Registered last, after the switch has its initial state and listener; onDestroy removes
        // this registration.
        activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            ?.registerOnSharedPreferenceChangeListener(prefsListener)
    }
}
