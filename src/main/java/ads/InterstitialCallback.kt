/*
 * Reacts to the full-screen events of interstitial ads and keeps InterstitialAdManager and
 * MainActivity flags in step with them. Each event branches on adType. After dismissal, type 0
 * reports through onResult and posts a delayed reload, while other types reload at once through
 * loadInterstitialAd. Impressions mark an ad as showing and clear the matching cached ad;
 * dismissal or a show failure clears isAdShowing again. The dismissal and impression handlers
 * close LoadingDialog only while the activity is alive.
 */
package ads

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import runnables.ReloadRunnable
import java.util.Calendar

// Callback for interstitial ad display; adType 0 is the regular interstitial, any other value the splash interstitial
class InterstitialCallback(
    val activity: Activity, // Activity context
    val onResult: (String) -> Unit,
    val adType: Int,
) : FullScreenContentCallback() {
    // Called when ad is dismissed
    override fun onAdDismissedFullScreenContent() {
        when (adType) {
            0 -> {
                super.onAdDismissedFullScreenContent()
                // Callers get an empty string on dismissal and "failedToShow" when the ad fails to
                // show.
                onResult("")
                // Setting firstLaunch true and splashShown false reopens the gates that
                // AppOpenManager checks before showing an app open ad.
                MainActivity.firstLaunch = true
                InterstitialAdManager.isAdShowing = false
                MainActivity.splashShown = false

                val loadingDelaySeconds = AdConfig.interstitialDelaySeconds
                // Example: with interstitialDelaySeconds set to 20, the reload is posted after (20
                // - 8) * 1000 = 12,000 ms.
                val loadingDelayMilliseconds = (loadingDelaySeconds - 8) * 1000L

                val loadingDelayAsString =
                    "dismiss / load delay $loadingDelayMilliseconds"

                Log.i("interstitial_ad_log", loadingDelayAsString)
                // The cast throws ClassCastException if the callback was built with an activity
                // that is not a FragmentActivity.
                val activity = activity as FragmentActivity
                // If secondaryHandler is null, no reload is scheduled here.
                InterstitialAdManager.secondaryHandler?.postDelayed(
                    ReloadRunnable(
                        activity, 12
                    ), loadingDelayMilliseconds
                )
                InterstitialAdManager.lastAdDismissTime =
                    Calendar.getInstance().timeInMillis
                InterstitialAdManager.lastShownTime = Calendar.getInstance().timeInMillis
                try {
                    // Dismissing is skipped for a finishing or destroyed activity, and the
                    // reference is cleared in that case too.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (_: java.lang.IllegalArgumentException) {
                }

            }

            else -> {
                super.onAdDismissedFullScreenContent()
                MainActivity.firstLaunch = true
                MainActivity.splashShown = false
                InterstitialAdManager.lastAdDismissTime =
                    Calendar.getInstance().timeInMillis
                InterstitialAdManager.lastShownTime = Calendar.getInstance().timeInMillis
                InterstitialAdManager.isAdShowing = false
                val loadingDelaySeconds = AdConfig.interstitialDelaySeconds
                val loadingDelayMilliseconds = (loadingDelaySeconds - 8) * 1000L
                Log.i("interstitial_ad_log", "load delay $loadingDelayMilliseconds")
                // The splash path reloads immediately instead of posting a delayed reload.
                InterstitialAdManager.loadInterstitialAd(activity)

                try {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (_: java.lang.IllegalArgumentException) {
                }
            }
        }
    }

    // Called if ad fails to show
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (adType) {
            0 -> {
                super.onAdFailedToShowFullScreenContent(adError)
                MainActivity.firstLaunch = true
                onResult("failedToShow")
                InterstitialAdManager.isAdShowing = false
                Log.i("interstitial_ad_log", "showInterstitial failed to show")
            }

            else -> {
                super.onAdFailedToShowFullScreenContent(adError)
                InterstitialAdManager.isAdShowing = false
                onResult("failedToShow")

                Log.i("interstitial_ad_log", "showSplashInterstitial failed to show")
            }
        }
    }

    // Called when ad shows impression
    override fun onAdImpression() {
        when (adType) {
            0 -> {
                super.onAdImpression()
                Log.i("interstitial_ad_log", "showInterstitial ad impression")
                InterstitialAdManager.isAdShowing = true

                // Clearing the cached ad at impression stops the same ad object from being shown
                // again, so a new one must be loaded.
                InterstitialAdManager.interstitialAd = null
                val activity = activity as FragmentActivity
                try {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (_: java.lang.IllegalArgumentException) {
                }
            }

            else -> {
                super.onAdImpression()
                // Only a MainActivity host logs the analytics event.
                if (activity is MainActivity) {
                    activity.logEvent("splash_interstitial_ad_shown")
                }
                Log.i("interstitial_ad_log", "showSplashInterstitial ad impression")
                InterstitialAdManager.isAdShowing = true

                InterstitialAdManager.splashInterstitialAd = null
                try {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (_: java.lang.IllegalArgumentException) {
                }
                // Unlike type 0, the splash path calls onResult at impression rather than at
                // dismissal.
                onResult("")
            }
        }
    }
}
