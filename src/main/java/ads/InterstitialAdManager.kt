/*
 * Keeps interstitial state for the whole process in one object. loadInterstitialAd requests the
 * between-screen ad, whose result goes to InterstitialLoadCallback. showInterstitialAd either
 * answers the caller at once and starts a load, or shows the loading dialog and hands over to
 * splashInterstitialDelay on AdConfig.appScope. The isLoading and isAdShowing flags set here are
 * also guards read by later calls. showSplashInterstitial works only with the separate
 * splashInterstitialAd slot.
 */
package ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.billing.BillingHelper
import app.temperature.AdConfig
import app.temperature.AppUtils
import ads.callback.InterstitialLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Holds the splash interstitial and the between-screen interstitial. A screen asks to show one; the
 * ad shows only when loaded and the capping delay since the last one has passed, otherwise the
 * callback runs at once. onResult gets "" after the ad, "failedToShow" when it could not show.
 */
object InterstitialAdManager {
    @JvmField var interstitialAd: InterstitialAd? = null
    var splashInterstitialAd: InterstitialAd? = null
    var isLoading = false
    var isAdShowing = false
    /** True after the splash interstitial failed to load. */
    var isSplashShowing = false
    var lastAdDismissTime = 0L
    var lastAdRequestTime = 0L
    var lastShownTime = 0L
    val mainHandler: Handler? = Handler(Looper.getMainLooper())
    val secondaryHandler: Handler? = Handler(Looper.getMainLooper())

    fun loadInterstitialAd(activity: Activity) {
        // The request is skipped when one is already in flight, an ad is already held, the user is
        // premium or there is no network. Nothing in this object clears isLoading, so further
        // calls return here until other code resets it.
        if (isLoading || interstitialAd != null || BillingHelper.premiumUser || !AppUtils.isNetworkConnected(activity)) return
        Log.i("interstitial_ad_log", "loadInterstitialAd called ... ad id: ${AdConfig.interstitialInnerAdUnitId}")
        isLoading = true
        lastAdRequestTime = System.currentTimeMillis()
        InterstitialAd.load(activity, AdConfig.interstitialInnerAdUnitId, AdRequest.Builder().build(), InterstitialLoadCallback(activity, 2))
    }

    @JvmStatic
    fun showSplashInterstitial(activity: FragmentActivity, onResult: (String) -> Any?) {
        val ad = splashInterstitialAd
        // If the splash ad is missing, the user is premium or MainActivity is paused, the caller
        // gets "failedToShow" at once and nothing is shown.
        if (ad == null || BillingHelper.premiumUser || MainActivity.isPaused) {
            onResult("failedToShow")
            return
        }
        // isAdShowing is set before show(), so showInterstitialAd turns down a second ad while
        // this one is up. InterstitialCallback passes its result string on to onResult.
        isAdShowing = true
        ad.fullScreenContentCallback = InterstitialCallback(activity, { onResult(it) }, 1)
        ad.show(activity)
    }

    fun showInterstitialAd(activity: Activity, onDismiss: (String) -> Any? = {}) {
        // Capping example: with interstitialDelaySeconds at 30 and the last show 20 000 ms ago, 20
        // 000 is less than 30 000, so this call skips the ad.
        val sinceLast = Calendar.getInstance().timeInMillis - lastShownTime
        if (interstitialAd == null || isAdShowing || activity !is FragmentActivity ||
            sinceLast < AdConfig.interstitialDelaySeconds * 1000L
        ) {
            // Every skip still calls onDismiss with "", so the caller's flow goes on, and the skip
            // is also used to start loading the next ad.
            loadInterstitialAd(activity)
            onDismiss("")
            return
        }
        LoadingDialog.showDialog(activity, R.string.loading_msg)
        // The dialog is shown first so that it is on screen while splashInterstitialDelay runs on
        // the app scope. Its result string is passed on to onDismiss.
        AdConfig.appScope.launch { splashInterstitialDelay(activity) { onDismiss(it) } }
    }

    /**
     * These are aliases of showInterstitialAd with the same default or given callback.
     */
    fun showInterstitial(activity: Activity) = showInterstitialAd(activity)
    fun show(activity: Activity, onDismiss: (String) -> Any? = {}) = showInterstitialAd(activity, onDismiss)
    fun showAd(activity: Activity, onDismiss: (String) -> Any?) = showInterstitialAd(activity, onDismiss)
}
