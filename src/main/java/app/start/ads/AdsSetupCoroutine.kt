/*
 * Prepares ads and billing on the start screen once Remote Config has filled AdConfig.
 * setUpRemoteConfig registers each listed AdConfig value as the default of a remote key, then
 * fetches and activates, and hands the finished task to AppCallbacks. setupAds then creates
 * AppOpenManager. For non-premium users on a Wi-Fi, cellular or Ethernet network, it starts the
 * splash interstitial load and, depending on launchCount() and adPlacement, a native-ad coroutine.
 * AdConfig, BillingHelper.premiumUser and InterstitialAdManager are the shared state read and
 * written here. Progress and billing setup follow the ad requests without waiting for them.
 */
package app.start.ads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.billing.BillingHelper
import app.temperature.AdConfig
import ads.AppOpenManager
import ads.InterstitialAdManager
import ads.callback.InterstitialLoadCallback
import app.alarm.support.AppCallbacks
import app.db.shared.ThunkInvoker
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obbetor.devicetemperaturemonitor.MyApp
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every branch reads AdConfig, so the Remote Config values must already be copied in; if this runs
 * earlier, AdConfig's in-code values decide which ads load.
 */
fun StartFragment.setupAds(
    activity: FragmentActivity
) {
    Log.d("setupCMP", "MobileAds Finished")
    (activity.application as? MyApp)?.let { app ->
        Log.d("setupCMP", "AppOpen Finished")
        // Built only when the application is a MyApp; this function does not keep the instance.
        AppOpenManager(app)
    }

    // context is null when the fragment is detached, and the whole splash interstitial step is
    // then skipped.
    context?.run {
        // Premium users never get a splash interstitial request from this function.
        if (!BillingHelper.premiumUser) {
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.let {
                // activeNetwork is null when there is no default network; the capabilities lookup
                // then yields null and the check below fails.
                val network = it.activeNetwork
                val networkCapabilities = it.getNetworkCapabilities(network)
                // Only the transport type is tested, not whether the network reaches the internet.
                // For example, a connected Wi-Fi without internet passes, while a network whose
                // only transport is Bluetooth fails.
                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                ) {
                    // Uses the fragment's current activity rather than the activity parameter; if
                    // it is null, no load starts.
                    this@setupAds.activity?.let { activity ->
                        if (InterstitialAdManager.splashInterstitialAd == null && !BillingHelper.premiumUser && AdConfig.splashAdEnabled == 1) {
                            Log.i(
                                "interstitial_ad_log",
                                "loadSplashInterstitialAd called ... ad id: ${AdConfig.interstitialAdUnitId}"
                            )
                            // The flag is raised before the asynchronous load begins, and nothing
                            // in this function lowers it.
                            InterstitialAdManager.isLoading = true
                            // InterstitialAd.load returns at once; the loaded ad or the load
                            // failure arrives later through the callback.
                            InterstitialAd.load(
                                activity,
                                AdConfig.interstitialAdUnitId,
                                AdRequest.Builder().build(),
                                InterstitialLoadCallback(activity, 3)
                            )
                        }
                    }
                }
            }
        }
    }


    // With no launchTracker, or once the fragment has no activity, no native-ad coroutine is
    // started.
    launchTracker?.let { launchTracker ->
        this.activity?.let { activity ->
            when {
                // First launch: adPlacement 1 or 2 starts NativeAdsLauncherA, and any other
                // placement starts nothing.
                launchTracker.launchCount() == 1 -> {

                    when {
                        !BillingHelper.premiumUser -> {
                            // This repeats the transport check above, this time against the
                            // fragment's activity from the enclosing let.
                            val connectivityManager =
                                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                            connectivityManager?.let {
                                val network = it.activeNetwork
                                val networkCapabilities = it.getNetworkCapabilities(network)
                                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                                        NetworkCapabilities.TRANSPORT_WIFI
                                    ) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                            networkCapabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_ETHERNET
                                            ))
                                ) {
                                    if (AdConfig.adPlacement == 1 || AdConfig.adPlacement == 2) {
                                        // The block runs in a new main-dispatcher scope that
                                        // nothing here keeps or cancels, so it is independent of
                                        // the fragment's lifecycle. The launcher object is cast to
                                        // a suspend block, and the cast throws ClassCastException
                                        // if it does not implement that function type.
                                        CoroutineScope(Dispatchers.Main).launch(block = NativeAdsLauncherA(activity, this@setupAds, null) as suspend CoroutineScope.() -> Unit)
                                    }
                                }
                            }

                        }
                    }
                }

                else -> {
                    // Second and later launches: only adPlacement 2 starts NativeAdsLauncherB. For
                    // example, adPlacement 1 on the second launch starts no native-ad coroutine.
                    when {
                        !BillingHelper.premiumUser -> {
                            val connectivityManager =
                                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                            connectivityManager?.let {
                                val network = it.activeNetwork
                                val networkCapabilities = it.getNetworkCapabilities(network)
                                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                                        NetworkCapabilities.TRANSPORT_WIFI
                                    ) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                            networkCapabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_ETHERNET
                                            ))
                                ) {
                                    if (AdConfig.adPlacement == 2) {
                                        CoroutineScope(Dispatchers.Main).launch(block = NativeAdsLauncherB(activity, this@setupAds, null) as suspend CoroutineScope.() -> Unit)
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }
    // Runs on every call, premium or not and online or not, right after the ad loads have only
    // been started.
    updateProgressMax()

    // Billing setup comes last and uses the activity parameter, not the fragment's current
    // activity.
    BillingHelper.setUpBilling(activity)
}

/**
 * Fetches Firebase Remote Config with AdConfig's values as its defaults. AppCallbacks then copies the
 * values into AdConfig and continues the start-up (ThunkInvoker 13: Mobile Ads, then setupAds).
 */
fun StartFragment.setUpRemoteConfig() {
    val remoteConfig = FirebaseRemoteConfig.getInstance()
    // run gives direct access to AdConfig's fields, whose current values become the defaults.
    AdConfig.run {
        // Each key is a Remote Config parameter, and its default is the paired AdConfig field's
        // current value. A key missing from the fetched config keeps that in-code value after
        // activation.
        remoteConfig.setDefaultsAsync(
            mapOf(
                "inter_capping_delay_value" to interstitialDelaySeconds,
                "cta_color_code" to ctaColor,
                "onboarding_cta_color_code" to onboardingCtaColor,
                "app_open_capping_delay_value" to appOpenIntervalSeconds,
                "show_adaptive_banner" to adMode,
                "app_open_show_strategy" to appOpenMode,
                "adaptive_banner_ad_id" to bannerAdUnitId,
                "native_onboarding_ad_id" to firstNativeAdId,
                "native_onboarding_full_ad_id" to secondNativeAdId,
                "native_onboarding_two_ad_id" to thirdNativeAdId,
                "native_onboarding_three_ad_id" to fourthNativeAdId,
                "native_home_exit_dialog_ad_id" to nativeExitAdId,
                "native_app_language_ad_id" to languageNativeAdId,
                "home_native_id" to nativeAdId,
                "inter_ad_id_splash" to interstitialAdUnitId,
                "inter_inner_id" to interstitialInnerAdUnitId,
                "app_open_id" to appOpenAdUnitId,
                "battery_without_media" to batteryNativeLayout,
                "home_without_media" to homeNativeLayoutType,
                "more_without_media" to shouldShowQueryInfo,
                "charging_without_media" to nativeAdSize,
                "junk_without_media" to junkNativeType,
                "junk_cleaned_without_media" to nativeLayoutType,
                "temperature_without_media" to nativeLayoutMode,
                "feedback_without_media" to feedbackNativeLayout,
                "language_without_media" to languageNativeSize,
                "onboarding_without_media" to layoutMode,
                "splash_inter_show_strategy" to splashAdEnabled,
                "home_inter_show_strategy" to homeInterstitialEnabled,
                "settings_inter_show_strategy" to settingInterstitial,
                "temperature_inter_show_strategy" to tempInterstitial,
                "battery_inter_show_strategy" to batteryInterstitial,
                "more_inter_show_strategy" to isOpenActivityShowAd,
                "charging_inter_show_strategy" to interstitialFlag,
                "junk_inter_show_strategy" to interstitialMode,
                "junk_cleaned_inter_show_strategy" to interstitialControl,
                "charging_animation_inter" to chargingAnimationInter,
                "charging_animation_selection_inter" to interstitialAdFlag,
                "charging_animation_done_btn_inter" to interstitialAdMode,
                "home_native_show_strategy" to nativeVisibilityMode,
                "more_native_show_strategy" to nativeAdMode,
                "temperature_native_show_strategy" to nativeAdEnabled,
                "language_native_show_strategy" to languageNativeEnabled,
                "home_exit_dialog_show_strategy" to nativeExitEnabled,
                "battery_native_show_strategy" to batteryNative,
                "charging_native_show_strategy" to nativeAdFlag,
                "junk_native_show_strategy" to junkNativeEnabled,
                "junk_cleaned_native_show_strategy" to cleaningNativeAd,
                "feedback_native_show_strategy" to feedbackNativeMode,
                "show_features_premium_popup" to featuresPremiumPopup,
                "show_premium" to adFormat,
                "show_onboarding" to firstLaunchFlow,
                "premium_screen_layout" to premiumScreenVariant,
                "app_open_ad_load_duration" to appOpenTimeoutMillis,
                "premium_close_setup" to premiumCloseStyle,
                "ob_premium_screens" to onboardingPremiumType,
                "feature_onboarding_screens_new" to adPlacement,
                "feature_ob1_native" to firstNativeEnabled,
                "isCollapsableBanner" to collapsibleEnabled,
                "feature_full_native" to fullNativeEnabled,
                "feature_ob2_native" to secondNativeEnabled,
                "feature_ob3_native" to thirdNativeEnabled,
                "language_onboarding" to preloadOnLanguage,
                "show_charging_animation_native_ad" to enableNativeAds,
                "show_app_flyer" to showAppFlyer,
                "second_onward_splash_interstitial" to secondOnwardSplashInterstitial,
                "native_border_color" to nativeBorderColor,
                "native_show_border" to showNativeBorder,
            )
        )
    }
    // fetchAndActivate yields Task<Boolean>, and the unchecked cast only widens the type for
    // AppCallbacks. addOnCompleteListener fires on success and on failure alike, so AppCallbacks
    // receives both outcomes.
    @Suppress("UNCHECKED_CAST")
    (remoteConfig.fetchAndActivate() as Task<Any?>)
        .addOnCompleteListener(AppCallbacks(1, ThunkInvoker(this, 13), remoteConfig))
}
