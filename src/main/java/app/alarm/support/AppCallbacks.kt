/*
 * Bundles several platform callbacks into one listener object whose behaviour is picked by the
 * constructor tag, with target and payload carrying the objects each branch casts and uses. As a
 * Task listener it either launches the in-app review flow from a fetched ReviewInfo, or copies a
 * fetched remote-config snapshot into AdConfig, clamps two delays and then calls a refresh
 * function. As a consent-info listener it hands the activity and a wrapped completion listener to
 * the consent form loader. As an acknowledge listener it records the purchase in BillingHelper's
 * lists and may mark the user premium. As a paid-event listener it converts AdMob micros to
 * currency units and forwards positive revenue to AdRevenueTracker.
 */
package app.alarm.support

import ads.AppOpenManager
import ads.ConsentDismissHandler
import ads.ConsentManager
import ads.NativeAdManager
import ads.NativeAdPresenter
import analytics.AdRevenueTracker
import app.billing.BillingHelper
import app.state2.PreferenceStore
import app.temperature.AdConfig
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.appsflyer.MediationNetwork
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.iap.billing.model.ErrorType
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.billing.BillingRepository
import android.app.Activity
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import java.util.Currency

/**
 * Dispatches on tag. Each tag expects its own types for target and payload, and a mismatch fails
 * with a ClassCastException at the first cast. The tags used here are 0 for onComplete, and 17,
 * 19, 20 and 21 for onPaidEvent. Any other tag falls into the else branch of whichever callback
 * fires.
 */
class AppCallbacks(val  tag: Int, val target : Any?, val payload : Any?) : OnCompleteListener<Any?>,
    AcknowledgePurchaseResponseListener,
    OnPaidEventListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * The tag fixed at construction, not anything in the task, decides whether the result is read
     * as a ReviewInfo or as a remote-config fetch outcome.
     */
    override fun onComplete(task: Task<Any?>) {
        when (tag) {
            0 -> {
                if (task.isSuccessful) {
                    // The result is read only after isSuccessful, because reading the result of a
                    // failed Task throws instead of returning null; a failed review request simply
                    // does nothing.
                    val reviewInfo = task.result as ReviewInfo
                    // Payload must be the MainActivity that hosts the review flow and target the
                    // ReviewManager that produced the ReviewInfo, or the casts throw.
                    val flow = (target as ReviewManager).launchReviewFlow(payload as MainActivity, reviewInfo)
                    // Under the Tasks API a completion listener fires on both success and failure,
                    // so when the flow fails both dispatchers registered here run.
                    flow.addOnCompleteListener(CallbackDispatcher(2))
                    flow.addOnFailureListener(CallbackDispatcher(3))
                }
            }

            else -> {
                // The else branch treats every tag other than 0 as a remote-config fetch result.
                val updater = target as Function0<*>
                // Both this cast and the updater cast above run before the success check, so a
                // wrong target or payload type throws even when the fetch failed.
                val firebaseRemoteConfig = payload as FirebaseRemoteConfig
                Log.d("setupCMP", "mFirebaseRemoteConfig Complete ")
                // On a failed fetch nothing in AdConfig changes and the updater is not called, so
                // earlier or default values stay in effect.
                if (task.isSuccessful) {
                    Log.d("setupCMP", "mFirebaseRemoteConfig : Success")
                    // Any exception inside the block is swallowed; assignments made before it
                    // stay, and because updater.invoke() is the last statement it runs only if
                    // every read before it finished.
                    try {
                        AdConfig.apply {
                            // getLong returns a Long and toInt keeps only its low 32 bits, so
                            // 4294967306 becomes 10, before Integer.valueOf boxes it.
                            interstitialDelaySeconds =
                                Integer.valueOf(firebaseRemoteConfig.getLong("inter_capping_delay_value").toInt())
                            // Strings are stored as fetched; no format check is made on colour
                            // codes or ad unit ids here.
                            ctaColor =
                                firebaseRemoteConfig.getString("cta_color_code")
                            onboardingCtaColor =
                                firebaseRemoteConfig.getString("onboarding_cta_color_code")
                            appOpenIntervalSeconds =
                                Integer.valueOf(firebaseRemoteConfig.getLong("app_open_capping_delay_value").toInt())
                            adMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_adaptive_banner").toInt())
                            appOpenMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("app_open_show_strategy").toInt())
                            bannerAdUnitId =
                                firebaseRemoteConfig.getString("adaptive_banner_ad_id")
                            firstNativeAdId =
                                firebaseRemoteConfig.getString("native_onboarding_ad_id")
                            secondNativeAdId =
                                firebaseRemoteConfig.getString("native_onboarding_full_ad_id")
                            thirdNativeAdId =
                                firebaseRemoteConfig.getString("native_onboarding_two_ad_id")
                            fourthNativeAdId =
                                firebaseRemoteConfig.getString("native_onboarding_three_ad_id")
                            nativeExitAdId =
                                firebaseRemoteConfig.getString("native_home_exit_dialog_ad_id")
                            firebaseRemoteConfig.getString("native_settings_ad_id")
                            languageNativeAdId =
                                firebaseRemoteConfig.getString("native_app_language_ad_id")
                            nativeAdId =
                                firebaseRemoteConfig.getString("home_native_id")
                            interstitialAdUnitId =
                                firebaseRemoteConfig.getString("inter_ad_id_splash")
                            interstitialInnerAdUnitId =
                                firebaseRemoteConfig.getString("inter_inner_id")
                            appOpenAdUnitId =
                                firebaseRemoteConfig.getString("app_open_id")
                            batteryNativeLayout =
                                Integer.valueOf(firebaseRemoteConfig.getLong("battery_without_media").toInt())
                            homeNativeLayoutType =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_without_media").toInt())
                            // Logged right after homeNativeLayoutType is assigned, so it shows the
                            // freshly fetched value, not the previous one.
                            Log.d("RemoteConfig", "setUpRemoteConfig: ${homeNativeLayoutType}")
                            shouldShowQueryInfo =
                                Integer.valueOf(firebaseRemoteConfig.getLong("more_without_media").toInt())
                            nativeAdSize =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_without_media").toInt())
                            junkNativeType =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_without_media").toInt())
                            nativeLayoutType =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_cleaned_without_media").toInt())
                            nativeLayoutMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("temperature_without_media").toInt())
                            feedbackNativeLayout =
                                Integer.valueOf(firebaseRemoteConfig.getLong("feedback_without_media").toInt())
                            firebaseRemoteConfig.getLong("settings_without_media")
                            languageNativeSize =
                                Integer.valueOf(firebaseRemoteConfig.getLong("language_without_media").toInt())
                            layoutMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("onboarding_without_media").toInt())
                            firebaseRemoteConfig.getLong("onboarding_two_without_media")
                            // Every show-strategy value from here down follows the same Long to
                            // Int conversion as the delays, so out-of-range numbers are truncated
                            // the same way.
                            splashAdEnabled =
                                Integer.valueOf(firebaseRemoteConfig.getLong("splash_inter_show_strategy").toInt())
                            homeInterstitialEnabled =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_inter_show_strategy").toInt())
                            settingInterstitial =
                                Integer.valueOf(firebaseRemoteConfig.getLong("settings_inter_show_strategy").toInt())
                            tempInterstitial =
                                Integer.valueOf(firebaseRemoteConfig.getLong("temperature_inter_show_strategy").toInt())
                            batteryInterstitial =
                                Integer.valueOf(firebaseRemoteConfig.getLong("battery_inter_show_strategy").toInt())
                            isOpenActivityShowAd =
                                Integer.valueOf(firebaseRemoteConfig.getLong("more_inter_show_strategy").toInt())
                            interstitialFlag =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_inter_show_strategy").toInt())
                            interstitialMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_inter_show_strategy").toInt())
                            interstitialControl =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_cleaned_inter_show_strategy").toInt())
                            chargingAnimationInter =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_animation_inter").toInt())
                            interstitialAdFlag =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_animation_selection_inter").toInt())
                            interstitialAdMode =
                                    Integer.valueOf(firebaseRemoteConfig.getLong("charging_animation_done_btn_inter").toInt())
                            firebaseRemoteConfig.getLong("settings_native_show_strategy")
                            nativeVisibilityMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_native_show_strategy").toInt())
                            nativeAdMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("more_native_show_strategy").toInt())
                            nativeAdEnabled =
                                Integer.valueOf(firebaseRemoteConfig.getLong("temperature_native_show_strategy").toInt())
                            firebaseRemoteConfig.getLong("onboarding_native_show_strategy")
                            languageNativeEnabled =
                                Integer.valueOf(firebaseRemoteConfig.getLong("language_native_show_strategy").toInt())
                            nativeExitEnabled =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_exit_dialog_show_strategy").toInt())
                            batteryNative =
                                Integer.valueOf(firebaseRemoteConfig.getLong("battery_native_show_strategy").toInt())
                            nativeAdFlag =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_native_show_strategy").toInt())
                            junkNativeEnabled =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_native_show_strategy").toInt())
                            cleaningNativeAd =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_cleaned_native_show_strategy").toInt())
                            feedbackNativeMode =
                                Integer.valueOf(firebaseRemoteConfig.getLong("feedback_native_show_strategy").toInt())
                            featuresPremiumPopup =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_features_premium_popup").toInt())
                            firebaseRemoteConfig.getBoolean("show_splash_premium_popup")
                            firebaseRemoteConfig.getBoolean("is_premium_trial_promo")
                            adFormat =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_premium").toInt())
                            firstLaunchFlow =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_onboarding").toInt())
                            premiumScreenVariant =
                                Integer.valueOf(firebaseRemoteConfig.getLong("premium_screen_layout").toInt())
                            appOpenTimeoutMillis =
                                Integer.valueOf(firebaseRemoteConfig.getLong("app_open_ad_load_duration").toInt())
                            premiumCloseStyle =
                                Integer.valueOf(firebaseRemoteConfig.getLong("premium_close_setup").toInt())
                            firebaseRemoteConfig.getBoolean("feature_onboarding_screens")
                            onboardingPremiumType =
                                Integer.valueOf(firebaseRemoteConfig.getLong("ob_premium_screens").toInt())
                            adPlacement =
                                Integer.valueOf(firebaseRemoteConfig.getLong("feature_onboarding_screens_new").toInt())
                            // Under Firebase Remote Config, getBoolean yields false when a key has
                            // no remote or default value, so missing flags turn these features
                            // off.
                            firstNativeEnabled =
                                firebaseRemoteConfig.getBoolean("feature_ob1_native")
                            collapsibleEnabled =
                                firebaseRemoteConfig.getBoolean("isCollapsableBanner")
                            fullNativeEnabled =
                                firebaseRemoteConfig.getBoolean("feature_full_native")
                            secondNativeEnabled =
                                firebaseRemoteConfig.getBoolean("feature_ob2_native")
                            thirdNativeEnabled =
                                firebaseRemoteConfig.getBoolean("feature_ob3_native")
                            preloadOnLanguage =
                                firebaseRemoteConfig.getBoolean("language_onboarding")
                            enableNativeAds =
                                firebaseRemoteConfig.getBoolean("show_charging_animation_native_ad")
                            showAppFlyer =
                                firebaseRemoteConfig.getBoolean("show_app_flyer")
                            secondOnwardSplashInterstitial =
                                firebaseRemoteConfig.getBoolean("second_onward_splash_interstitial")
                            // Assigns the fetched string through also; the effect is the same as a
                            // plain assignment.
                            firebaseRemoteConfig.getString("native_border_color").also {
                                nativeBorderColor = it
                            }
                            showNativeBorder =
                                Integer.valueOf(firebaseRemoteConfig.getLong("native_show_border").toInt())

                            // Reads back the value assigned from inter_capping_delay_value earlier
                            // in this same block, before clamping.
                            val delay = AdConfig.interstitialDelaySeconds

                            // Enforces a floor of 10: a fetched 5 or 0 becomes 10, while 45 stays
                            // 45.
                            interstitialDelaySeconds = if (delay < 10) 10 else delay
                            val appOpenDelay = AdConfig.appOpenIntervalSeconds
                            // Negative intervals become 0: a fetched -3 becomes 0, while 0 and 60
                            // are kept.
                            appOpenIntervalSeconds = if (appOpenDelay < 0) 0 else appOpenDelay
                            // Called after both clamps so the refresh sees the final values; an
                            // exception thrown by the updater is also swallowed by the surrounding
                            // catch.
                            updater.invoke()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Target must be the FragmentActivity to show the form on and payload the consent-gathering
     * listener; per the UMP SDK the form is shown only when consent is required, and the wrapped
     * listener receives the outcome either way.
     */
    override fun onConsentInfoUpdateSuccess() {
        val consentListener = ConsentDismissHandler(payload as ConsentManager.OnConsentGatheringCompleteListener)
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            target as FragmentActivity, consentListener
        )
    }

    /**
     * Target must be the product type string and payload the acknowledged Purchase, both cast
     * before the response code is checked.
     */
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        val type = target as String
        val purchase = payload as Purchase
        // Only response code 0 takes the success path; any other code adds nothing to the purchase
        // lists and grants nothing.
        if (result.responseCode == 0) {
            BillingRepository.log("$type item acknowledged")
            // Each cast requires the LiveData value to be a non-null mutable list; a null value
            // throws here. An unrecognised type is only logged, and the code still goes on to the
            // premium step below.
            when (type) {
                "inapp" -> {
                    (BillingHelper.inAppPurchases.value as MutableList<Purchase>).add(purchase)
                }

                "subs" -> {
                    (BillingHelper.subsPurchases.value as MutableList<Purchase>).add(purchase)
                }

                else -> {
                    BillingRepository.log("Unknown product type while acknowledging purchase")
                }
            }
            // Only logs; purchasesUpdatedListener is not called from here.
            if (BillingHelper.purchasesUpdatedListener != null) {
                Log.i("billing", "onPurchasesUpdated: ")
            }
            val listener = BillingHelper.billingListener
            // Premium is granted only when a billing listener is set. The flag is written to
            // preferences, to BillingHelper.isPremium, and to premiumStatus, in that order.
            if (listener != null) {
                BillingRepository.toPurchaseInfo(purchase)
                Log.i("billing", "onPurchaseAcknowledged")
                // The preference store is built from the billing listener's context, so
                // persistence depends on that listener being set.
                val preferenceStore = PreferenceStore(listener.context)
                val premium = true
                // Passes true with the key premium_user to the preference store before the
                // in-memory flags are changed.
                preferenceStore.put(premium, "premium_user")
                BillingHelper.isPremium = true
                BillingHelper.premiumStatus.value = premium
                return
            }
        } else {
            // On failure the message includes both the debug text and the numeric code, for
            // example a result with code 6 logs its text followed by (code: 6).
            BillingRepository.log(
                "Acknowledge error: ${result.debugMessage} (code: ${result.responseCode})"
            )
            // The error is reported only when a billing listener is registered; otherwise the
            // failure is just logged.
            if (BillingHelper.billingListener != null) {
                BillingHelper.billingListener?.onBillingError(ErrorType.ACKNOWLEDGE_ERROR)
            }
        }

    }

    /**
     * Every branch divides micros by one million, so 1,250,000 micros becomes 1.25; zero revenue
     * or an empty currency code logs nothing, and a null adapter class name is sent as an empty
     * string.
     */
    override fun onPaidEvent(adValue: AdValue) {
        when (tag) {
            17 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                runCatching { Currency.getInstance(adValue.currencyCode) }
                // Target must be a non-null AppOpenAd; this cast runs before the revenue check, so
                // a wrong type throws even for a zero-value event.
                val ad = target as AppOpenAd
                val mediationAdapterClassName = ad.responseInfo.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        // Payload must be the AppOpenManager, whose application supplies the
                        // context for logging.
                        val context = (payload as AppOpenManager).application.applicationContext
                        if (context != null) {
                            // The ad id comes from the shared AppOpenManager.adUnitId rather than
                            // from the ad that fired the event.
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "AppOpen",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = AppOpenManager.adUnitId
                            )
                        }
                    }
                }
            }

            19 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                // Target may be null here and the adapter name then falls back to empty, but the
                // log call below needs it non-null.
                val interstitialAd = target as InterstitialAd?
                val mediationAdapterClassName = interstitialAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        // Payload must be an Activity; only its application context is passed on.
                        val context = (payload as Activity).applicationContext
                        if (context != null) {
                            // The !! on interstitialAd means a null target throws here whenever
                            // revenue is positive and a currency code is present.
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Interstitial",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = interstitialAd!!.adUnitId
                            )
                        }
                    }
                }
            }
            // Same flow as tag 19, except payload must be a FragmentActivity.
            20 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                val interstitialAd = target as InterstitialAd?
                val mediationAdapterClassName = interstitialAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        val context = (payload as FragmentActivity).applicationContext
                        if (context != null) {
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Interstitial",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = interstitialAd!!.adUnitId
                            )
                        }
                    }
                }
            }


            // Native ad revenue where target is a NativeAdPresenter and payload is the ad unit id
            // string.
            21 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                runCatching { Currency.getInstance(adValue.currencyCode) }
                // The adapter name is read from the shared NativeAdPresenter.lastNativeAd, not
                // from this event, so it matches only if that field holds the ad that fired.
                val mediationAdapterClassName =
                    NativeAdPresenter.lastNativeAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        // The target cast sits inside the revenue and currency checks, so unlike
                        // tag 17 a wrong type does not throw for a zero-value event.
                        val context = (target as NativeAdPresenter).activity.applicationContext
                        if (context != null) {
                            // Payload is cast to String only here, as the ad id, so it must be the
                            // native ad unit id.
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Native",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = payload as String
                            )
                        }
                    }
                }
            }

            else -> {
                // Every tag other than 17, 19, 20 and 21 lands here, including 0, and is logged as
                // a native ad.
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                runCatching { Currency.getInstance(adValue.currencyCode) }
                // The adapter name comes from the shared NativeAdManager.lastNativeAd, not from
                // the event's own ad.
                val mediationAdapterClassName = NativeAdManager.lastNativeAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        // Target must be a ConstraintLayout; the application context is reached
                        // through the view's context.
                        val context = (target as ConstraintLayout).context.applicationContext
                        if (context != null) {
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Native",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = payload as String
                            )
                        }
                    }
                }
            }
        }
    }
}
