package ads.callback

import android.util.Log
import android.view.View
import appCounter.DialogHelper
import ads.AppOpenManager
import adwrappers.AdListenerWrapper
import adwrappers.AdShowWrapper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.util.Calendar
import net.premiumads.sdk.admob.PremiumInterstitialAd

/**
 * kind selects the target type: 0 InterstitialAdHolder, 1 FullScreenAdWrapper, 2
 * AdListenerWrapper, 3 AdShowWrapper, 4 PremiumInterstitialAd, any other value AppOpenManager. A
 * target of the wrong type throws ClassCastException.
 */
class FullScreenAdCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : FullScreenContentCallback() {

    // kind 0-3: forwarding wrappers, 4: premium interstitial, else: app open ad
    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                ad.b?.onAdClosed()
                // ad.a is cleared after ad.b is notified; the failed-show path does the same.
                ad.a = null
            }

            else -> {
                val manager = target as AppOpenManager
                AppOpenManager.log("onAdDismissedFullScreenContent")
                // Dismissal time is kept as epoch milliseconds, the same base as
                // System.currentTimeMillis.
                manager.lastDismissTime = Calendar.getInstance().timeInMillis
                // The dismissed ad is no longer held, and the showing flag ends with the ad.
                AppOpenManager.appOpenAd = null
                AppOpenManager.showingAd = false
                try {
                    // This closes the loading dialog opened when the ad was shown. dismiss can
                    // throw if its window is already gone, and the catch still drops the
                    // reference. A dialog that is not showing stays referenced.
                    if (DialogHelper.dialog != null) {
                        if (DialogHelper.dialog!!.isShowing) {
                            DialogHelper.dialog?.dismiss()
                            DialogHelper.dialog = null
                        }
                    }
                } catch (e: Exception) {
                    DialogHelper.dialog = null
                }
                StartFragment.adShown = false
                try {
                    // If the cached contentView cannot be hidden, it is looked up again from
                    // currentActivity, but only while that activity is neither finishing nor
                    // destroyed. A second failure is only logged.
                    manager.contentView?.visibility = View.GONE
                } catch (e: Exception) {
                    try {
                        if (manager.currentActivity != null) {
                            if (!manager.currentActivity!!.isFinishing && !manager.currentActivity!!.isDestroyed) {
                                manager.contentView =
                                    manager.currentActivity?.findViewById(R.id.myContent)
                                manager.contentView?.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        Log.d("find", e.toString())
                    }
                }
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (kind) {
            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdFailedToShowFullScreenContent(adError)
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdFailedToShowFullScreenContent(adError)
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdFailedToShowFullScreenContent(adError)
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdFailedToShowFullScreenContent(adError)
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                ad.b?.onAdFailedToShow(adError)
                ad.a = null
            }
        }
    }

    override fun onAdImpression() {
        // Kinds outside 0-4 only call super here, so impressions and clicks change no app-open
        // state.
        when (kind) {
            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdImpression()
                holder.listener.onAdImpression()
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdImpression()
                holder.listener.onAdImpression()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdImpression()
                holder.listener.onAdImpression()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdImpression()
                holder.listener.onAdImpression()
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                ad.b?.reportAdImpression()
            }

            else -> super.onAdImpression()
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (kind) {
            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdShowedFullScreenContent()
                holder.listener.onAdOpened()
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdShowedFullScreenContent()
                holder.listener.onAdOpened()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdShowedFullScreenContent()
                holder.listener.onAdOpened()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdShowedFullScreenContent()
                holder.listener.onAdOpened()
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                ad.b?.onAdOpened()
            }

            else -> {
                val manager = target as AppOpenManager
                if (manager.currentActivity is MainActivity) {
                    (manager.currentActivity as MainActivity).logEvent("app_open_ad_shown")
                }
                // showingAd is set before the dialog and view work, so it stays true even if that
                // work throws.
                AppOpenManager.showingAd = true
                try {
                    if (manager.currentActivity != null) {
                        DialogHelper.showLoadingDialog(manager.currentActivity!!)
                    }
                    // contentView is read again on every show because currentActivity may have
                    // changed since the last show. It is made visible only while the activity is
                    // alive, and the dismiss path hides this same view.
                    manager.contentView = manager.currentActivity?.findViewById(R.id.myContent)
                    if (manager.contentView != null) {
                        if (manager.currentActivity != null) {
                            if (!manager.currentActivity!!.isFinishing && !manager.currentActivity!!.isDestroyed) {
                                manager.contentView?.visibility = View.VISIBLE
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onAdClicked() {
        when (kind) {
            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdClicked()
                holder.listener.onAdClicked()
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdClicked()
                holder.listener.onAdClicked()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdClicked()
                holder.listener.onAdClicked()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdClicked()
                holder.listener.onAdClicked()
            }
            4 -> {

            }

            else -> super.onAdClicked()
        }
    }
}
