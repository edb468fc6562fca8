/*
 * Stores the result of an interstitial ad load in InterstitialAdManager's shared static fields.
 * Kind 2 fills the regular interstitial slot. Any other kind fills the splash slot and may send an
 * analytics event. Every load that succeeds also gets an AppCallbacks paid-event listener bound to
 * the target activity. Both kinds clear isLoading on success and on failure, and a failure empties
 * the matching slot and resets MainActivity.splashShown.
 */
package ads.callback

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.alarm.support.AppCallbacks
import ads.InterstitialAdManager
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * target is cast only inside the callbacks, so a target of the wrong type throws
 * ClassCastException when the load finishes, not at construction.
 */
class InterstitialLoadCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : InterstitialAdLoadCallback() {

    // kind 2: regular interstitial, else: splash interstitial (kinds 0/1 were mediation wrappers, see left-out/)
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        when (kind) {
            2 -> {
                val activity = target as Activity
                Log.i(TAG, "loadInterstitialAd  ad loaded")
                InterstitialAdManager.interstitialAd = interstitialAd
                // The paid-event listener receives the ad and the loading activity, so the
                // callback holds on to that activity.
                interstitialAd.setOnPaidEventListener(
                    AppCallbacks(
                        19,
                        interstitialAd,
                        activity
                    )
                )
                InterstitialAdManager.isLoading = false
            }

            else -> {
                // isSplashShowing is set to false on a successful splash load and to true when the
                // splash load fails.
                InterstitialAdManager.isSplashShowing = false
                val context = target as FragmentActivity
                // The analytics event is sent only when the target is MainActivity.
                if (context is MainActivity) context.logEvent("splash_interstitial_ad_loaded")
                interstitialAd.setOnPaidEventListener(
                    AppCallbacks(
                        20,
                        interstitialAd,
                        context
                    )
                )
                Log.i(TAG, "loadSplashInterstitialAd  ad loaded")
                InterstitialAdManager.splashInterstitialAd = interstitialAd
                Log.i("MySplashTag", "showSplashInterstitial ad 14 $interstitialAd}")
                InterstitialAdManager.isLoading = false
            }
        }
    }

    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        when (kind) {
            2 -> {
                // A failed regular load also resets MainActivity.splashShown, just as a failed
                // splash load does.
                MainActivity.splashShown = false
                Log.i(TAG, errorCode.message)
                Log.i(TAG, "loadInterstitialAd  ad failed to load")
                InterstitialAdManager.interstitialAd = null
                // isLoading is cleared on both the success and failure paths of both kinds.
                InterstitialAdManager.isLoading = false
            }

            else -> {
                Log.d(TAG, errorCode.toString())
                InterstitialAdManager.isSplashShowing = true
                MainActivity.splashShown = false
                Log.i(TAG, errorCode.message)
                InterstitialAdManager.splashInterstitialAd = null
                InterstitialAdManager.isLoading = false
                Log.i(TAG, "loadSplashInterstitialAd  ad failed to loaded")
            }
        }
    }

    companion object {
        /**
         * Every log in this class uses this tag except the MySplashTag line.
         */
        private const val TAG = "interstitial_ad_log"
    }
}
