/*
 * Runs the home screen of the temperature monitor. It inflates HomeBinding, wires the feature
 * cards, back handling and permission launchers, and decides whether the home and exit-dialog
 * native ads are shown, loaded or hidden. Ad decisions check for an active Wi-Fi, cellular or
 * Ethernet transport, remote AppConfig flags and the BillingHelper premium state. The exit-dialog
 * ad is preloaded in onCreate behind the static StartFragment.exitAdRequested flag, and
 * showExitNative later shows a cached ad or loads one through NativeAdPresenter's shared static
 * state. onViewCreated relies on the preferences and tracker created in onCreate, and
 * onDestroyView undoes the preference listener that onViewCreated registers.
 */
package com.obbetor.devicetemperaturemonitor.presentation.home

import android.net.NetworkCapabilities
import app.db.shared.DispatchLambda as CallbackAdapter
import ads.InterstitialAdManager
import ads.NativeAdManager
import ads.NativeAdPresenter
import app.settings.SettingsAlertHelper
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.battery.usage.BatteryViewModel
import app.billing.BillingHelper
import app.battery.config.FunctionDispatcher as AdCallback
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.ads.LoadAndSaveAdListener
import com.obbetor.devicetemperaturemonitor.ads.ShowNativeAdListener
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.snackbar.Snackbar
import app.temperature.AdConfig as AppConfig
import app.temperature.DebouncedClickListener
import com.obbetor.devicetemperaturemonitor.databinding.HomeBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import app.home.HomeSetupAction as HomeAction
import app.home.HomeCallback
import app.home.HomeClickListener
import app.home.floatingWidgetSetup
import app.home.PermissionResultHandler
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.FunctionObserver
import app.listeners.NativeAdLambda
import app.listeners.PreferenceChangeListener
import app.util.ViewExtensions as ErrorLogger
import app.premium.BackPressCallback
import analytics.AdRevenueTracker
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import com.obbetor.devicetemperaturemonitor.databinding.DialogExitBinding
import app.state2.PreferenceStore as ThemePreferences
import tasks.RetryRunnable
import tracking.AppLaunchTracker
import app.settings.SettingsViewModel

class HomeFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any use before that, or in code paths that run without a view,
     * throws UninitializedPropertyAccessException; that is why onResume and the hide branch check
     * view first.
     */
    lateinit var binding: HomeBinding

    /**
     * Used as the error sink for coroutines started by helper code, so a failing launch is logged
     * under "tag" instead of crashing the process.
     */
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, e -> ErrorLogger.log("tag", e) }

    /**
     * Scoped to this fragment, while animationViewModel below is scoped to the host activity and
     * so is shared with other fragments of MainActivity.
     */
    val sensorViewModel: BatteryViewModel by viewModels()
    val animationViewModel: SettingsViewModel by activityViewModels()
    var appCounter: AppLaunchTracker? = null
    var isFirstLaunch = false
    /**
     * Makes onResume ask for notification permission only once per fragment instance, even though
     * onResume runs on every return to the screen.
     */
    var permissionRequested = false
    var nativeLayoutBinding: DialogExitBinding? = null


    var preferences: ThemePreferences? = null

    @JvmField var cachedExitDialog: SettingsDialog? = null


    /**
     * The dialog is built on first access of value and then reused; showExitNative reads it to
     * check whether the exit dialog is currently on screen.
     */
    val exitDialogLazy: Lazy<SettingsDialog?> = lazy { HomeAction(this, 2)() as SettingsDialog? }

    var nativeExitHelper: NativeAdPresenter? = null

    var temperatureUnit: String? = null

    /**
     * The same instance must be passed to register in onViewCreated and unregister in
     * onDestroyView, because SharedPreferences matches listeners by identity.
     */
    val preferenceListener = PreferenceChangeListener(this, 2)


    /**
     * Both start at 400 and are overwritten in onViewCreated according to
     * AppConfig.homeNativeLayoutType before they are passed to NativeAdManager.
     */
    var containerHeightDp = 400
    var adHeightDp = 400


    /**
     * Only API 33 (Tiramisu) and later have the POST_NOTIFICATIONS runtime permission, so older
     * devices skip the request entirely.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val context = context
            // A null context is treated like a missing grant, so the launcher is still started and
            // the analytics event is still logged.
            if (context == null || ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                SettingsAlertHelper.logEvent("notification_permission_shown")
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * All four launchers are registered in field initializers because registerForActivityResult
     * must be called before the fragment reaches the started state. Each one gets its own
     * PermissionResultHandler index to route the result.
     */
    val overlayPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionResultHandler(this, 0))

    val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultHandler(this, 1))

    @JvmField val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultHandler(this, 2))

    val batteryOptimizationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionResultHandler(this, 3))


    /**
     * Shows the native ad in the exit dialog, or hides its content layout when offline, when the
     * remote switch is off or when no context is attached. A cached ad is shown only while the
     * dialog and its layout root are visible. Otherwise a new load is started, or a retry is
     * scheduled when another load is already running.
     */
    fun showExitNative(nativeContainerLayout: DialogExitBinding) {
        val context = context
        val adView = nativeContainerLayout.contentLayout as ConstraintLayout

        if (context != null) {
            val cm = context.getSystemService("connectivity") as ConnectivityManager?
            val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
            // The ad gate needs an active network with a Wi-Fi, cellular or Ethernet transport and
            // nativeExitEnabled equal to 1. A null manager or null capabilities gives null, which
            // compares unequal to true.
            val hasInternet = caps?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true && AppConfig.nativeExitEnabled == 1

            if (hasInternet) {
                val act = activity
                if (act is MainActivity) {
                    val exitDialogAdContainer = nativeContainerLayout.adFrame as FrameLayout

                    // NativeAdPresenter.cachedAd is static, so an ad loaded by any presenter
                    // instance, including the one created in onCreate, is reused here.
                    if (NativeAdPresenter.cachedAd != null) {
                        val dialog: Dialog? = exitDialogLazy.value
                        // If any of these checks fails, or the helper is null, execution falls
                        // through to the return at the end of the outer branch and adView keeps
                        // whatever visibility it already had.
                        if (dialog != null && dialog.isShowing && NativeAdPresenter.cachedAd != null && (nativeContainerLayout.layoutRoot as ConstraintLayout).isShown) {
                            val helper = nativeExitHelper
                            if (helper != null) {
                                val ad = NativeAdPresenter.cachedAd
                                helper.showAd(ad, adView, exitDialogAdContainer, AdCallback(16))
                                return
                            }
                        }
                    } else {
                        // The connectivity gate is evaluated again with a fresh context read
                        // before a network load is started.
                        val retryContext = this.context
                        if (retryContext != null) {
                            val retryCm = retryContext.getSystemService("connectivity") as ConnectivityManager?
                            val retryCaps = retryCm?.getNetworkCapabilities(retryCm.activeNetwork)
                            val stillOnline = retryCaps?.let {
                                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            } == true && AppConfig.nativeExitEnabled == 1

                            if (stillOnline) {
                                val retryActivity = activity
                                if (retryActivity is MainActivity) {
                                    val helper = nativeExitHelper
                                    if (helper != null) {
                                        val adId = AppConfig.nativeExitAdId
                                        val onAdClosed = NativeAdLambda(5, this, nativeContainerLayout)
                                        // Premium users never get a load request. The content
                                        // layout is hidden and the method stops.
                                        if (BillingHelper.premiumUser) {
                                            adView.setVisibility(View.GONE)
                                            return
                                        }
                                        // isLoading acts as a shared lock across presenter
                                        // instances, so only one AdLoader for the exit ad can be
                                        // in flight from this path.
                                        if (!NativeAdPresenter.isLoading) {
                                            NativeAdPresenter.isLoading = true
                                            // Another caller may have filled cachedAd between the
                                            // earlier check and this point. In that case the ad is
                                            // not reloaded, and the callback is invoked with true
                                            // after the views are made visible.
                                            if (NativeAdPresenter.cachedAd == null) {
                                                Log.i("native_exit_ad_log", "adMobId: $adId")
                                                // The loaded ad is stored directly into the static
                                                // cache, and ShowNativeAdListener receives the
                                                // views, callback and presenter it needs to react to
                                                // load results.
                                                val adLoader = AdLoader.Builder(helper.activity.applicationContext, adId)
                                                    .forNativeAd { NativeAdPresenter.cachedAd = it }
                                                    .withAdListener(
                                                        ShowNativeAdListener(
                                                            adView,
                                                            onAdClosed,
                                                            exitDialogAdContainer,
                                                            helper,
                                                            adId
                                                        )
                                                    )
                                                    .withNativeAdOptions(
                                                        NativeAdOptions.Builder().setAdChoicesPlacement(1).build()
                                                    )
                                                    .build()
                                                adLoader.loadAd(AdRequest.Builder().build())
                                                return
                                            }
                                            adView.setVisibility(View.VISIBLE)
                                            exitDialogAdContainer.setVisibility(View.VISIBLE)
                                            onAdClosed.invoke(true)
                                            return
                                        }
                                        // A load is already running: check again on the main thread
                                        val handler = Handler(Looper.getMainLooper())
                                        // The runnable is kept on the helper so it can reach it
                                        // from there, and it is posted with a 1 ms delay so the
                                        // check runs on a later main-loop pass instead of
                                        // re-entering now.
                                        val retryRunnable = RetryRunnable(helper, onAdClosed, handler, 7)
                                        helper.retryRunnable = retryRunnable
                                        handler.postDelayed(retryRunnable, 1L)
                                        return
                                    }
                                }
                                return
                            }
                        }
                        // Reached when the second connectivity check fails or there is no context,
                        // so the ad area collapses instead of staying empty.
                        adView.setVisibility(View.GONE)
                    }
                }
                return
            }
        }
        // Reached when there is no context or the first gate fails, so the dialog's content layout
        // is removed from the layout.
        adView.setVisibility(View.GONE)
    }

    /**
     * A blank remote color leaves the tint from the layout untouched. A malformed value such as
     * "red1" makes Color.parseColor throw IllegalArgumentException, which is caught and logged.
     */
    fun applyNativeBorderColor() {
        try {
            val colorHex = AppConfig.nativeBorderColor

            if (colorHex.isNotBlank()) {
                val color = Color.parseColor(colorHex)
                binding.nativeBorder.backgroundTintList = ColorStateList.valueOf(color)
            }

        } catch (e: Throwable) {
            ErrorLogger.log("tag", e)
        }
    }

    fun updateNativeBorderVisibility() {
        // Only the exact value 1 shows the border. Any other remote value, including unset
        // defaults, hides it.
        if (AppConfig.nativeBorderEnabled == 1) {
            binding.nativeBorder.setVisibility(View.VISIBLE)
        } else {
            binding.nativeBorder.setVisibility(View.GONE)
        }
    }

    /**
     * Tints the exit dialog's content layout with the remote border color when the border is
     * enabled, and with the app's logCardTextColor otherwise. Nothing is tinted while
     * nativeLayoutBinding is null, and a parse failure of the remote color is logged instead of
     * thrown.
     */
    fun applyExitNativeTint() {
        try {
            context?.let { ctx ->
                val color = if (AppConfig.nativeBorderEnabled == 1) {
                    Color.parseColor(AppConfig.nativeBorderColor)
                } else {
                    ContextCompat.getColor(ctx, R.color.logCardTextColor)
                }

                (nativeLayoutBinding?.contentLayout as ConstraintLayout?)?.let { adContainer ->
                    adContainer.backgroundTintList = ColorStateList.valueOf(color)
                }
            }

        } catch (e: Throwable) {
            ErrorLogger.log("tag", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The tracker and preference store depend on a context. If none is attached, they stay
        // null and the later null-safe calls skip their work.
        context?.let {
            appCounter = AppLaunchTracker(it)
            preferences = ThemePreferences(it)
        }

        // Preload the native ad of the exit dialog
        val context = context
        if (context != null) {
            val cm = context.getSystemService("connectivity") as ConnectivityManager?
            val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
            val hasInternet = caps?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true && AppConfig.nativeExitEnabled == 1

            // Premium users and offline devices skip the preload, and so does a zero value for
            // nativeExitEnabled.
            if (hasInternet && !BillingHelper.premiumUser) {
                val act = activity
                // Preloading happens only when nothing is cached and the static exitAdRequested
                // flag is still false. The flag is set before the request is sent, so later
                // HomeFragment instances do not send a second request.
                if (act is MainActivity && NativeAdPresenter.cachedAd == null && !StartFragment.exitAdRequested) {
                    StartFragment.exitAdRequested = true

                    // Reuses an existing presenter if one is already set; otherwise it creates one
                    // bound to the MainActivity.
                    if (nativeExitHelper == null) nativeExitHelper = NativeAdPresenter(act)
                    if (nativeExitHelper != null) {
                        val adId = AppConfig.nativeExitAdId
                        val onAdLoaded = AdCallback(18)

                        Log.i("native_exit_ad_log", "Ad Call with ID: $adId")
                        val builder = AdLoader.Builder(act.applicationContext, adId)
                        // A mutable Ref box lets the forNativeAd lambda hand the loaded ad to
                        // LoadAndSaveAdListener, which holds the same box.
                        val adRef = Ref.ObjectRef<NativeAd?>()
                        val adLoader = builder.forNativeAd { adRef.element = it }
                            .withAdListener(
                                LoadAndSaveAdListener(
                                    onAdLoaded,
                                    adRef,
                                    act,
                                    adId
                                )
                            )
                            .withNativeAdOptions(NativeAdOptions.Builder().setAdChoicesPlacement(1).build())
                            .build()
                        adLoader.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        }


        // The remaining steps run even when the preload was skipped.
        StartFragment.isOpen = false
        // Logs the landing event once, guarded by a flag kept in AppConfig. With a launch count of
        // 3 the event is "home_screen_landed_3_count". If appCounter is null, the Kotlin template
        // inserts "null" in place of the count.
        if (!AppConfig.homeLandedLogged) {
            AppConfig.homeLandedLogged = true
            SettingsAlertHelper.logEvent("home_screen_landed_${appCounter?.count()}_count")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = HomeBinding.inflate(inflater, container, false)
        val rootView = binding.root
        return rootView
    }


    /**
     * preferences outlives the view and is cleared only here. This matches its creation in
     * onCreate, not in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()

        preferences = null
    }



    /**
     * Errors while tearing down are logged instead of rethrown, so a failure here cannot break
     * fragment destruction.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                ?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
            // Clearing the static flag stops the charging-animation snackbar in onResume from
            // showing again after the view is rebuilt.
            MainActivity.chargingAnimationApplied = false



            nativeExitHelper = null
            appCounter = null
            cachedExitDialog = null
            temperatureUnit = null
        } catch (e: Throwable) {
            ErrorLogger.log("tag", e)
        }
    }



    /**
     * Runs on every return to the screen. It refreshes the switch from stored state, so a change
     * made elsewhere, such as in a permission flow, is reflected in the UI.
     */
    override fun onResume() {
        super.onResume()

        // Sync floating widget state
        preferences?.let { prefs ->
            val isFloatingWidgetEnabled = (prefs.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE)
                .getBoolean("floatingWidget", false)

            // binding is only valid while a view exists, so the switch update is skipped when
            // onResume runs without one.
            if (view != null) {
                (binding.floatingWidgetLayout.switchView as SwitchCompat).setChecked(isFloatingWidgetEnabled)
            }
        }

        // Ask for notification permission
        if (!permissionRequested) {
            permissionRequested = true
            requestNotificationPermission()
        }

        // Show snackbar if flag set
        if (MainActivity.chargingAnimationApplied) {
            Snackbar.make(binding.root, "Now please connect your device to a charger to preview the selected animation in action.", Snackbar.LENGTH_LONG).show()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag is written on the IO dispatcher so a disk-backed write cannot block the main
        // thread. The scope is not tied to the fragment, so the write completes even if the screen
        // closes.
        appCounter?.let { tracker ->
            CoroutineScope(Dispatchers.IO).launch { tracker.setHomeScreenReached(true) }
        }
        AppConfig.homeReached = true
        AppConfig.leftHome = false

        activity?.let { act ->
            nativeExitHelper = NativeAdPresenter(act)
        }

        AppConfig.lastScreen = ""
        // lastScreen is reset to an empty string here, and AdRevenueTracker.showOpenAfterBack is
        // turned on when home is reached.
        AdRevenueTracker.showOpenAfterBack = true

        activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            ?.registerOnSharedPreferenceChangeListener(preferenceListener)

        // Stays null when preferences was not created in onCreate. Otherwise it is the stored
        // unit, defaulting to "°C" when the key is missing.
        temperatureUnit = preferences?.let {
            val prefs = (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE)
            prefs.getString("temperatureUnit", "°C") as String
        }

        // Defaults to true when the key is missing, but the comparison with true makes a null
        // preferences object count as not first launch.
        isFirstLaunch = preferences?.let {
            val prefs = (it.context as Context).getSharedPreferences("app_data", Context.MODE_PRIVATE)
            prefs.getBoolean("firstLaunch", true)
        } == true

        // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed, and a
        // recreated view does not collect duplicate observers.
        view?.let { viewLifecycleOwner.let { sensorViewModel.statusLiveData.observe(it, FunctionObserver(2, HomeCallback(this, 1))) } }


        // The interstitial is tried only when the remote flag equals 1. Any exception from the ad
        // manager is logged so it cannot stop the rest of view setup.
        if (AppConfig.homeInterstitialEnabled == 1) {
            try {
                activity?.let { InterstitialAdManager.showAd(it, CallbackAdapter({}, 11))
                }
            } catch (e: Throwable) {
                ErrorLogger.log("tag", e)
            }
        }

        // Handle RTL/LTR
        val direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        // The header arrow keeps its drawn direction for left-to-right locales and is rotated 270
        // degrees for right-to-left ones.
        if (direction == View.LAYOUT_DIRECTION_LTR) {
            (binding.headerLayout.arrowIcon as AppCompatImageView).rotation = 0f
        } else {
            (binding.headerLayout.arrowIcon as AppCompatImageView).rotation = 270f
        }

        // Premium state observation
        view?.let { viewLifecycleOwner.let { BillingHelper.premiumState.observe(it, FunctionObserver(2, HomeCallback(this, 0))) } }

        // Show & load native ads
        if (AppConfig.homeNativeEnabled == 1 && !BillingHelper.premiumUser) {

            // Layout type 0 sizes the area for a large ad. The border is 3 dp taller than the
            // container, so it shows as a frame. At density 2.0, 285 dp becomes 570 px and 288 dp
            // becomes 576 px, and toInt truncates any fraction.
            if (AppConfig.homeNativeLayoutType == 0) {
                // Large native ad layout
                containerHeightDp = 285
                adHeightDp = 285

                // Container for the large native ad
                binding.nativeContainer.layoutParams.height =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        285f,
                        resources.displayMetrics
                    ).toInt() // 285dp container


                // Medium native ad
                binding.admobContainer.layoutParams.height =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        285f,
                        resources.displayMetrics
                    ).toInt() // fits exactly inside


                binding.nativeBorder.layoutParams.height =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        288f,
                        resources.displayMetrics
                    ).toInt() // 288dp border


            } else {
                // Default: smaller banner ad
                containerHeightDp = 400
                // The other layout types keep 400 as the height value for NativeAdManager, while
                // the views themselves are sized to 80 dp, with an 83 dp border.
                adHeightDp = 400


                binding.nativeContainer.layoutParams.height =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        80f,
                        resources.displayMetrics
                    ).toInt()

                binding.admobContainer.layoutParams.height =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        80f,
                        resources.displayMetrics
                    ).toInt()

                binding.nativeBorder.layoutParams.height =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        83f,
                        resources.displayMetrics
                    ).toInt()

            }

            // The layoutParams heights were changed in place, so a layout pass must be requested
            // for the new sizes to take effect.
            binding.root.requestLayout()

            // A home ad preloaded elsewhere is shown immediately. Otherwise the on-demand branch
            // loads one if the device is online.
            if (NativeAdManager.nativeAd != null) {
                applyNativeBorderColor()
                updateNativeBorderVisibility()

                binding.nativeContainer.setVisibility(View.VISIBLE)
                activity?.let { act ->
                    try {
                        // isVisible guards against showing the ad into a fragment that is hidden
                        // or not yet added to a visible hierarchy.
                        if (act is MainActivity && isVisible) {
                            NativeAdManager.nativeAd?.let { banner ->
                               NativeAdManager.showNativeAd(banner, binding.nativeContainer,
                                   binding.admobContainer,
                                   adHeightDp,
                                   AdCallback(14), 48)
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while showing collapses both the container and its border, so
                        // no empty frame is left on screen.
                        e.printStackTrace()
                        binding.nativeContainer.setVisibility(View.GONE)
                        binding.nativeBorder.setVisibility(View.GONE)
                    }
                }
            } else {
                // Fallback: load on demand
                val cm = context?.getSystemService("connectivity") as ConnectivityManager?
                val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
                // This branch checks only the network transports. The premium and remote flag
                // checks were already made by the enclosing condition.
                if (caps?.let { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) } == true) {
                    Log.d("homeNativeTest", "inside ondemand: ")
                    applyNativeBorderColor()
                    updateNativeBorderVisibility()

                    binding.nativeContainer.setVisibility(View.VISIBLE)
                    activity?.let { act ->
                        NativeAdManager.loadNativeAd(act, binding.nativeContainer, binding.admobContainer,
                            containerHeightDp, AppConfig.homeNativeAdId,
                            NativeAdLambda(4, act, this))
                    }
                }
            }
        } else {
            // Hide ad UI
            if (view != null) {
                // This branch collapses both the ad container and its border.
                binding.nativeContainer.setVisibility(View.GONE)
                binding.nativeBorder.setVisibility(View.GONE)
            }
        }

        // First launch
        if (isFirstLaunch) {
            // The flag is saved as false right away, so only the first view creation after install
            // sees a first launch.
            isFirstLaunch = false
            preferences?.save(false, "firstLaunch")
        }

        (activity as MainActivity).onHomeOpened()

        // --- UI Interactions ---
        binding.batteryTitle.isSelected = true
        binding.phoneInfoTitle.isSelected = true
        binding.phoneInfoSubtitle.isSelected = true
        binding.tallaLiaSubtitle.isSelected = true
        binding.tallaLiaTitle.isSelected = true
        binding.coolerTitle.isSelected = true
        binding.chargingTitle.isSelected = true
        (binding.headerLayout.titleText as AppCompatTextView).isSelected = true

        // The premium icon and the tallaLia view use a 600 ms debounce, so a double tap cannot
        // start their actions twice. The cards are wired with plain HomeClickListener indexes.
        binding.premiumIcon.setOnClickListener(DebouncedClickListener(600L, HomeAction(this, 3)))
        binding.batteryCard.setOnClickListener(HomeClickListener(this, 0))
        binding.temperatureCard.setOnClickListener(HomeClickListener(this, 1))
        binding.phoneInfoCard.setOnClickListener(HomeClickListener(this, 2))
        binding.chargingCard.setOnClickListener(HomeClickListener(this, 3))
        binding.tallaLia.setOnClickListener(DebouncedClickListener(600L, HomeAction(this, 0)))
        binding.coolerCard.setOnClickListener(HomeClickListener(this, 4))

        // Back press logic
        activity?.let { act ->
            (act as MainActivity).run {
                // The battery-return event is logged once, and the activity flag is cleared so the
                // next return to home does not log it again.
                if (backFromBattery) {
                    SettingsAlertHelper.logEvent("back_from_battery_2home")
                    backFromBattery = false
                }
            }
        }

        // Registered against viewLifecycleOwner so the callback is removed with the view. Without
        // that, each view recreation would add another back handler to the activity dispatcher.
        val backCallback = BackPressCallback(HomeAction(this, 1), 1)

        view?.let {
            viewLifecycleOwner.let {
                requireActivity().onBackPressedDispatcher.addCallback(it, backCallback)
            }
        }

        // Premium button
        val premiumButton = binding.premiumIcon
        // The icon visibility follows the premium state read when the view is created. Later
        // changes come through the premiumState observer registered above.
        if (BillingHelper.premiumUser) {
            premiumButton.setVisibility(View.GONE)
        } else {
            premiumButton.setVisibility(View.VISIBLE)
        }

        // Launched in the fragment's lifecycleScope, so the floating widget setup is cancelled
        // when the fragment is destroyed, not when its view is destroyed.
        lifecycleScope.launch { floatingWidgetSetup(this@HomeFragment) }
    }

    // Names Home's helper files (app/home, listeners) use for the members above.
    var exitDialogBinding: DialogExitBinding?
        get() = nativeLayoutBinding
        set(value) { nativeLayoutBinding = value }
    /**
     * Returns null once onDestroy has run.
     */
    val appPrefs get() = preferences
    val coroutineJob get() = coroutineExceptionHandler
    fun selectedItem() = animationViewModel
    /**
     * Returns the activity-scoped view model, the same object as selectedItem.
     */
    fun getNavController() = animationViewModel
    fun viewModel() = sensorViewModel
    /**
     * These three delegates only recolor or toggle the borders. None of them starts an ad request.
     */
    fun loadHomeNativeAd() = applyNativeBorderColor()
    fun refreshHomeNativeAd() = updateNativeBorderVisibility()
    fun loadExitNativeAd() = applyExitNativeTint()
    fun showExitNativeAd(binding: DialogExitBinding) = showExitNative(binding)
    fun showNotificationPermissionDialog() = requestNotificationPermission()
    /**
     * Suspends until floatingWidgetSetup finishes, so it must be called from a coroutine, as
     * onViewCreated does through lifecycleScope.
     */
    suspend fun askForFloatingWidgetPermission() = floatingWidgetSetup(this)



}
