/*
 * Wraps the native AdLoader in two paths. The preloading loadNativeAd(activity, adId, onLoaded)
 * only hands the ad back. loadAd stores the ad in currentAd, renders it with showNativeAd and
 * reports through a VisibilityHandler. The other loadNativeAd overloads, loadAndShowNativeAd and
 * the show/populate/bind functions only adapt callback shapes onto these paths. Many properties
 * are delegated aliases, so writing one of them replaces the ad held by its target property. Both
 * load paths return early, without a request, for premium users or when there is no network.
 */
package ads

import android.app.Activity
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.billing.BillingHelper
import app.temperature.AppUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.obbetor.devicetemperaturemonitor.R
import temperature.callbacks.NativeAdCallback

/**
 * Loads native ads and shows them in a screen's slot: nativeContainer is the whole slot (made
 * visible or gone), customAdLayout the frame the ad view goes into. adType is the slot height in
 * dp; 200 and more gets the layout with media, less the small one.
 */
object NativeAdManager {
    /** The ad loaded last; screens show it again until a new one replaces it. */
    var currentAd: NativeAd? = null
    /**
     * Delegating to this::currentAd means that reading or writing nativeAd, cachedNativeAd,
     * loadedAd or lastNativeAd reads or writes currentAd itself. None of them has storage of its
     * own.
     */
    var nativeAd by this::currentAd
    var cachedNativeAd by this::currentAd
    var loadedAd by this::currentAd
    var lastNativeAd by this::currentAd

    // Preloaded onboarding ads (StartFragment) and the ads each screen showed last.
    @JvmField var firstAd: NativeAd? = null
    @JvmField var secondAd: NativeAd? = null
    @JvmField var thirdAd: NativeAd? = null
    @JvmField var fourthAd: NativeAd? = null
    var fullNativeAd: NativeAd? = null
    var fullScreenAd by this::fullNativeAd
    var ob1Ad: NativeAd? = null
    var ob2Ad: NativeAd? = null
    var ob3Ad: NativeAd? = null
    var homeAd: NativeAd? = null
    var batteryAd: NativeAd? = null
    var chargingAd: NativeAd? = null
    var usageAd: NativeAd? = null
    /**
     * Each alias from here on shares storage with its target. For example, setting nativeAdSmall
     * replaces secondAd, which getOnboarding2Ad returns, and nativeAdTip is one more alias of
     * currentAd.
     */
    var nativeAdMedium1 by this::firstAd
    var nativeAdSmall by this::secondAd
    var nativeAdMedium2 by this::thirdAd
    var nativeAdLarge1 by this::fourthAd
    var nativeAdInsight by this::homeAd
    var nativeAdSeverity by this::batteryAd
    var nativeAdStatistics by this::chargingAd
    var nativeAdSuggestion by this::usageAd
    var nativeAdTip by this::currentAd
    /**
     * Only the preload path sets this flag, both when it skips and when its load fails. Nothing in
     * this object sets it back to false.
     */
    var nativeAdLoadFailedStartUp = false

    fun getOnboarding2Ad(): NativeAd? = secondAd
    fun getOnboarding3Ad(): NativeAd? = thirdAd

    /**
     * The callback pair used by loadAd. onAdLoaded runs after the ad is already in the slot, and
     * onAdFailedToLoad runs after the slot is hidden. Neither runs if the activity was finishing
     * when the ad arrived.
     */
    interface VisibilityHandler {
        fun onAdLoaded(ad: NativeAd)
        fun onAdFailedToLoad()
    }

    /** Preloads an ad for later; onLoaded gets the ad, or null when the load failed. */
    @JvmStatic
    fun loadNativeAd(activity: Activity, adId: String, onLoaded: (NativeAd?) -> Any?) {
        // A skipped preload reports null at once and sets the startup failure flag, just as a
        // failed load does.
        if (BillingHelper.premiumUser || !AppUtils.isNetworkConnected(activity)) {
            nativeAdLoadFailedStartUp = true
            onLoaded(null)
            return
        }
        // The ad from forNativeAd is held here until the listener's onAdLoaded passes it to
        // onLoaded. Unlike loadAd, this path neither stores the ad in currentAd nor looks at the
        // activity's state.
        var loaded: NativeAd? = null
        AdLoader.Builder(activity, adId)
            .forNativeAd { loaded = it }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.i("native_ad_log", "preload failed: ${adError.message}")
                    nativeAdLoadFailedStartUp = true
                    onLoaded(null)
                }

                override fun onAdLoaded() {
                    onLoaded(loaded)
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().setAdChoicesPlacement(1).build())
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Loads an ad into the slot; callback gets true once it is shown, false if the load failed. */
    fun loadNativeAd(
        activityOrContext: Activity,
        nativeContainer: View,
        customAdLayout: ViewGroup,
        adType: Int,
        adType2: String,
        callback: (Boolean) -> Any? = {},
    ) {
        // Maps the handler onto the Boolean callback: true once the ad is in the slot, false after
        // a skip or a failed load.
        loadAd(activityOrContext, nativeContainer, customAdLayout, adType, adType2, object : VisibilityHandler {
            override fun onAdLoaded(ad: NativeAd) {
                callback(true)
            }

            override fun onAdFailedToLoad() {
                callback(false)
            }
        })
    }

    /** The same load for screens that only react to a failure. */
    fun loadNativeAd(
        activity: Activity,
        parentLayout: View,
        nativeShimmerBinding: ViewGroup,
        nativeHeight: Int,
        adStyle: String,
        onNativeFailedToLoad: () -> Unit,
    ) = loadNativeAd(activity, parentLayout, nativeShimmerBinding, nativeHeight, adStyle) { loaded ->
        if (!loaded) onNativeFailedToLoad()
    }

    /** The same load for screens that want the loaded ad itself. */
    fun loadNativeAd(
        activity: Activity,
        nativeContainer: View,
        customAdLayout: ViewGroup,
        adType: Int,
        adId: String,
        onLoaded: NativeAd.OnNativeAdLoadedListener,
    ) = loadAd(activity, nativeContainer, customAdLayout, adType, adId, object : VisibilityHandler {
        // Only a loaded ad reaches the listener. Skips and failures are silent to this caller,
        // although loadAd still hides the container.
        override fun onAdLoaded(ad: NativeAd) = onLoaded.onNativeAdLoaded(ad)
        override fun onAdFailedToLoad() {}
    })

    /**
     * An alias of the Boolean-callback loadNativeAd with the same arguments.
     */
    fun loadAndShowNativeAd(
        activity: Activity,
        nativeContainer: View,
        customAdLayout: ViewGroup,
        adType: Int,
        adId: String,
        callback: (Boolean) -> Any?,
    ) = loadNativeAd(activity, nativeContainer, customAdLayout, adType, adId, callback)

    fun loadAd(
        activity: Activity,
        nativeContainer: View,
        customAdLayout: ViewGroup,
        adType: Int,
        adId: String,
        handler: VisibilityHandler,
    ) {
        // The whole slot is hidden before failure is reported, so the screen keeps no empty ad
        // space. The failure listener below does the same.
        if (BillingHelper.premiumUser || !AppUtils.isNetworkConnected(activity)) {
            nativeContainer.visibility = View.GONE
            handler.onAdFailedToLoad()
            return
        }
        Log.i("native_ad_log", "loadNativeAd: $adId")
        AdLoader.Builder(activity, adId)
            .forNativeAd { ad ->
                if (activity.isFinishing || activity.isDestroyed) {
                    // An ad that arrives after the activity began finishing is destroyed and is
                    // neither stored nor shown, so the handler gets no call for this load.
                    ad.destroy()
                    return@forNativeAd
                }
                // Assigning here also replaces what nativeAd, cachedNativeAd, loadedAd,
                // lastNativeAd and nativeAdTip return, since they all delegate to currentAd.
                currentAd = ad
                showNativeAd(ad, nativeContainer, customAdLayout, adType)
                handler.onAdLoaded(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.i("native_ad_log", "Failed; code: ${adError.code}, message: ${adError.message}")
                    nativeContainer.visibility = View.GONE
                    handler.onAdFailedToLoad()
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().setAdChoicesPlacement(1).build())
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Puts ad into customAdLayout; onImpression gets true when the ad records its impression. */
    fun showNativeAd(
        nativeAd: NativeAd?,
        nativeContainer: View,
        customAdLayout: ViewGroup,
        adType: Int,
        onImpression: (Boolean) -> Any? = {},
        iconSizeDp: Int = 48,
    ) {
        // A null ad leaves the slot untouched, and onImpression is not called.
        if (nativeAd == null) return
        val context = customAdLayout.context
        // adType picks both the layout and the slot height. For example, 250 picks native_ad_large
        // and a 250 dp frame, while 120 picks native_ad_small and a 120 dp frame.
        val large = adType >= 200
        val adView = LayoutInflater.from(context).inflate(
            if (large) R.layout.native_ad_large else R.layout.native_ad_small, customAdLayout, false
        ) as NativeAdView
        val metrics = context.resources.displayMetrics
        adView.iconView?.layoutParams?.let {
            // Converts iconSizeDp to pixels: at a density of 2.0 the default 48 dp becomes 96 px,
            // and the height copies the width to keep the icon square. This is skipped when the
            // layout has no icon view or the icon has no layout params.
            it.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp.toFloat(), metrics).toInt()
            it.height = it.width
        }
        NativeAdCallback.populateNativeAdView(nativeAd, adView)
        // The previous ad view is removed first, so the frame holds only the new one.
        customAdLayout.removeAllViews()
        customAdLayout.addView(adView)
        customAdLayout.layoutParams?.let {
            // Reassigning layoutParams makes the new height take effect. If the frame has no
            // params, it keeps its current height.
            it.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adType.toFloat(), metrics).toInt()
            customAdLayout.layoutParams = it
        }
        customAdLayout.visibility = View.VISIBLE
        nativeContainer.visibility = View.VISIBLE
        // onImpression(true) runs in this same call, right after the views are attached and made
        // visible.
        onImpression(true)
    }

    /**
     * These wrappers forward to showNativeAd. Those that pass no onImpression or iconSizeDp get
     * its defaults: a callback that does nothing and a 48 dp icon.
     */
    fun showAd(nativeAd: NativeAd?, nativeContainer: View, customAdLayout: ViewGroup, adType: Int) =
        showNativeAd(nativeAd, nativeContainer, customAdLayout, adType)
    fun showAd(nativeAd: NativeAd?, nativeContainer: View, customAdLayout: ViewGroup, adType: Int, onPaid: com.google.android.gms.ads.OnPaidEventListener) {
        // The paid-event listener is attached before the ad is shown. For a null ad nothing is
        // attached and nothing is shown.
        nativeAd?.setOnPaidEventListener(onPaid)
        showNativeAd(nativeAd, nativeContainer, customAdLayout, adType)
    }
    fun populate(nativeAd: NativeAd?, nativeContainer: View, customAdLayout: ViewGroup, adType: Int, onImpression: (Boolean) -> Any?, iconSizeDp: Int) =
        showNativeAd(nativeAd, nativeContainer, customAdLayout, adType, onImpression, iconSizeDp)
    fun populateAd(nativeAd: NativeAd?, nativeContainer: View, customAdLayout: ViewGroup, adType: Int, onImpression: (Boolean) -> Any?) =
        showNativeAd(nativeAd, nativeContainer, customAdLayout, adType, onImpression)
    fun populateNativeAd(nativeAd: NativeAd?, nativeContainer: View, customAdLayout: ViewGroup, adType: Int, onPopulated: (Boolean) -> Any?) =
        showNativeAd(nativeAd, nativeContainer, customAdLayout, adType, onPopulated)
    fun bind(nativeAd: NativeAd?, nativeContainer: View, customAdLayout: ViewGroup, adType: Int, onImpression: (Boolean) -> Any?) =
        showNativeAd(nativeAd, nativeContainer, customAdLayout, adType, onImpression)
}
