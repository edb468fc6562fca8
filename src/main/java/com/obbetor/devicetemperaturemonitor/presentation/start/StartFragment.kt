/*
 * Runs a splash screen whose loading bar advances one step every 50 ms up to a limit chosen from
 * premium status and connectivity, then hands control to the splash interstitial. During view
 * setup it starts the charging animation service when allowed and resets global ad state when
 * arriving from the language screen. It also gathers consent before remote config, picks a
 * theme-matched icon, updates launch tracking, types the title and swallows back presses. The
 * progress counter is shared by the ticker, onPause/onResume and saved instance state. The
 * companion flags are static, so they outlast any one fragment instance.
 */
package com.obbetor.devicetemperaturemonitor.presentation.start

import ads.AppOpenManager
import ads.ConsentManager
import ads.InterstitialAdManager
import ads.NativeAdManager
import app.settings.SettingsAlertHelper
import app.billing.BillingHelper
import app.util.logError
import app.state2.PreferenceStore
import analytics.AdRevenueTracker
import tracking.AppLaunchTracker
import app.temperature.AdConfig
import app.temperature.DeviceUtils
import app.settings.SettingsViewModel
import app.db.shared.ThunkInvoker
import app.start.ads.setUpRemoteConfig
import app.start.ads.startActionHandler
import app.start.ads.startupFlow
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.databinding.LoadingViewBinding
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartFragment : Fragment() {


    /**
     * Set in onCreateView; most other reads check view != null first so they only touch it while a
     * view exists.
     */
    lateinit var binding: LoadingViewBinding

    /**
     * Bound to the main looper so every tick updates the bar on the UI thread, and onPause can
     * cancel pending ticks through the same handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Typed out by onViewCreated at 80 ms per character: 18 characters take about 1.44 s.
     */
    val alarmTitle: String = "Full Battery Alarm"

    
    /**
     * Created in onViewCreated and dropped in onDestroyView; null-safe calls mean a missing store
     * just skips the service and theme checks.
     */
    var prefs: PreferenceStore? = null

    // ---------- Progress / flags ----------
    
    private var progressStatus = 0

    
    /**
     * Stays 0 until updateProgressMax sets it from the connection state.
     */
    private var progressMax = 0

    
    /**
     * Each run adds one step and reposts itself 50 ms later, so 1500 steps take about 75 s and 200
     * steps about 10 s before the else branch fires.
     */
    val progressTicker: Runnable = Runnable {
        // Returns without reposting, which ends the chain; onResume restarts it only if onPause
        // ran first.
        if (!isResumed) return@Runnable
        if (progressStatus < progressMax) {
            progressStatus++
            if (view != null) {
                binding.loadingBar.progress = progressStatus
            }
            handler.postDelayed(progressTicker, 50)
        } else activity?.let { act ->
            // A full bar hands on after the splash interstitial: kind 1 routes a first start, 0 a later one
            InterstitialAdManager.showSplashInterstitial(act, startActionHandler(this, act, if ((launchTracker?.launchCount() ?: 0) <= 1) 1 else 0))
        }
    }

    
    var savedProgress = 0

    
    /**
     * The first onResume sees false and posts nothing, leaving the first tick to
     * updateProgressMax.
     */
    private var isPaused = false

    
    /**
     * The bar position at pause, written back on resume; progressStatus itself is untouched, so
     * counter and bar stay in step.
     */
    private var pausedProgress = 0

    
    var themeApplied = false

    
    /**
     * Null until onViewCreated, in which case the ticker treats the launch count as 0 and takes
     * the first-start route.
     */
    var launchTracker : AppLaunchTracker? = null

    companion object {
        var sessionReset = false
        var sessionStarted = false
        /**
         * Delegates to sessionStarted, so reading or writing either name uses the same field.
         */
        var fromOnboarding by this::sessionStarted

        // Global flags
        var adShown = false
         var consentShown = false
        var exitAdRequested = false
        var isOpen = false
    }

    // Non-premium users with a connection get a longer progress run
    fun updateProgressMax() {
        // Without a context the ticker is never posted, so the bar does not start.
        val ctx = context ?: return
        progressMax = if (!BillingHelper.isPremium) {
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            var isConnected = false
            if (connectivityManager != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                ) {
                    isConnected = true
                }
            }
            // For example, a non-premium user on Wi-Fi gets 1500 steps, while one without any of
            // these transports gets 200.
            if (isConnected) 1500 else 200
        } else {
            200
        }
        if (view != null) {
            binding.loadingBar.max = progressMax
        }
        // Starts the tick chain; progressMax is already set, so the first tick compares against
        // the right limit.
        handler.post(progressTicker)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container, because the fragment manager adds the returned root
        // itself.
        binding = LoadingViewBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Marks the global splash state as finished whenever this view goes away.
        MainActivity.firstLaunch = true
        InterstitialAdManager.isSplashShowing = false

        prefs = null
    }


    override fun onPause() {
        super.onPause()
        // Pending ticks are removed so the bar does not advance while the screen is not visible.
        handler.removeCallbacks(progressTicker)
        isPaused = true

        if (view != null) {
            pausedProgress = binding.loadingBar.progress
        }
    }


    override fun onResume() {
        super.onResume()

        if (isPaused) {
            isPaused = false
            if (view != null) {
                binding.loadingBar.progress = pausedProgress
            }
            handler.post(progressTicker)
        }
    }


    /**
     * Read back into progressStatus in onViewCreated, so a recreated fragment continues from the
     * same step.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("progressStatus", progressStatus)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { prefs = PreferenceStore(it) }

        context?.let { ctx ->
            val b = prefs?.isOff()

            val serviceIntent = Intent(context, ChargingAnimationService::class.java)

            // Only start if overlay permission exists, off == true, and service not running
            if (Settings.canDrawOverlays(context) && b == true) {
                // Skips the start when the service already runs, avoiding a second start request.
                if (!DeviceUtils.isChargingServiceRunning(ctx)) {
                    // Start failures are caught and only logged, so the rest of the splash setup
                    // still runs.
                    runCatching {
                    context?.let {
                        // From Android O on, the service is started as a foreground service;
                        // earlier versions use a plain start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(it, serviceIntent)
                        } else {
                            it.startService(serviceIntent)
                        }
                    }
                    }.onFailure {
                        DeviceUtils.logDebug(it.localizedMessage)
                    }
                }
            }
        }

        try {
            // Arriving from the language screen clears every cached native ad and the app-open ad
            // and turns the ad flags off. The catch keeps a failure here from stopping the rest of
            // view setup.
            if (viewModel.selectedId == R.id.languageStartFragment) {
                sessionReset = true
                sessionStarted = true
                NativeAdManager.nativeAdMedium1 = null
                NativeAdManager.nativeAdLarge1 = null
                NativeAdManager.nativeAdSmall = null
                NativeAdManager.nativeAdMedium2 = null

                NativeAdManager.nativeAdInsight = null
                NativeAdManager.nativeAdSeverity = null
                NativeAdManager.nativeAdStatistics = null
                NativeAdManager.nativeAdSuggestion = null
                NativeAdManager.nativeAdTip = null

                NativeAdManager.nativeAdLoadFailedStartUp = false
                AdConfig.appOpenEnabled = false

                MainActivity.adsLoaded = false
                AdConfig.nativeEnabled = false
                MainActivity.bannerEnabled = false
                AppOpenManager.appOpenAd = null
                adShown = false
                MainActivity.firstLaunch = false
                consentShown = false
            }
        } catch (e: Throwable) {
            logError("tag", e)
        }

        context?.let { ctx ->

            AdRevenueTracker.enabled = false

            launchTracker = AppLaunchTracker(ctx)
            SettingsAlertHelper.logEvent("splash_screen_start")
            SettingsAlertHelper.logEvent(
                "app_opened_${launchTracker?.launchCount()}_count"
            )

            progressStatus = savedInstanceState?.getInt("progressStatus", 0) ?: 0
            val launchCount = launchTracker?.launchCount()
            // Counts 0 and 1 as a first start, matching the ticker's launchCount() <= 1 rule.
            if (launchCount == 0 || launchCount == 1) {
                SettingsAlertHelper.logEvent("first_app_start")
            }
        }

        activity?.let { act ->
            val consentManager = ConsentManager.getInstance(act)
            // Remote config is set up only in the consent callback, so it waits until consent
            // gathering reports back.
            consentManager.gatherConsent(act) {
                setUpRemoteConfig()
            }
        }

        try {
            // The icons are crossed on purpose: light mode (MODE_NIGHT_NO) shows the night icon
            // and dark mode the day icon. Any other stored value falls back to the system uiMode
            // with the same mapping.
            val iconResId = when (prefs?.getSelectedTheme()) {
                AppCompatDelegate.MODE_NIGHT_NO  -> R.drawable.ic_temp_night
                AppCompatDelegate.MODE_NIGHT_YES -> R.drawable.ic_temp_day
                else -> context?.let { ctx ->
                    val isDarkMode = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                            Configuration.UI_MODE_NIGHT_YES
                    if (isDarkMode) R.drawable.ic_temp_day else R.drawable.ic_temp_night
                }
            }
            iconResId?.let {
                context?.let { ctx ->
                    Glide.with(ctx)
                        .load(it)
                        .into(binding.ivWeatherAnimation)
                }
            }
            themeApplied = false
        } catch (e: Throwable) {
            logError("tag", e)
        }

        // Clears the home-screen flag and bumps the launch count in two separate IO coroutines
        // with no order between them. The launchCount read above was taken before this increment.
        if (launchTracker?.isHomeScreenReached() ?: false) {
            launchTracker?.let { tracker ->
                CoroutineScope(Dispatchers.IO).launch {
                    tracker.setHomeScreenReached(false)
                }
            }
            launchTracker?.let { tracker ->
                CoroutineScope(Dispatchers.IO).launch {
                    tracker.incrementLaunchCount()
                }
            }
        }
        // Counts the days the app was opened on and logs the day number
        lifecycleScope.launch { startupFlow(this) }

        // Uses the view lifecycle scope so the typing loop is cancelled with the view and never
        // writes to a destroyed binding.
        if (view != null) {
            viewLifecycleOwner
        } else {
            null
        }?.let { lifecycleOwner ->
            lifecycleOwner.lifecycleScope.launch {
                // Types the title one character at a time
                val typedTitle = StringBuilder()
                for (char in alarmTitle) {
                    typedTitle.append(char)
                    binding.subTitleTxt.text = typedTitle.toString()
                    delay(80)
                }
            }
        }

        // Hops to IO and straight back to Main, so updateProgressMax runs on the UI thread after
        // onViewCreated has returned.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                updateProgressMax()
            }
        }

        // An enabled callback with an empty body consumes every back press.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back presses are consumed while the start screen is shown
            }
        }

        // Registered against the view lifecycle, so the callback is removed when the view is
        // destroyed.
        if (view != null) {
            viewLifecycleOwner
        } else {
            null
        }?.let { lifecycleOwner ->
            requireActivity().onBackPressedDispatcher
                .addCallback(lifecycleOwner, callback)
        }
    }

}
