/*
 * Receives the result of an app open ad load that AppOpenManager started and writes it back into
 * the manager's shared state. On failure it stops the load timeout, closes any DialogHelper dialog
 * and clears the cached ad. On success it stores the ad and stamps the load time that the
 * four-hour expiry check reads.
 */
package ads

import app.alarm.support.AppCallbacks
import appCounter.DialogHelper
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

    // Callback class for app open ad loading
    class AppOpenLoadCallback(
        // Reference to the parent AppOpenManager object
        val manager: AppOpenManager,
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        // Called if ad fails to load
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            manager.timeout.cancel()
            try {
                if (DialogHelper.dialog != null && DialogHelper.dialog?.isShowing == true) {
                    DialogHelper.dialog?.dismiss()
                    DialogHelper.dialog = null
                }
            } catch (e: Exception) {
                // If dismiss throws, the reference is still dropped so later code does not reuse
                // it.
                DialogHelper.dialog = null
            }
            StartFragment.adShown = false
            AppOpenManager.log("AppOpenAd failed to load " + loadAdError.message)
            // Clearing isLoading lets the next showAdIfAvailable call start a fresh load.
            manager.isLoading = false
            AppOpenManager.appOpenAd = null
        }

        // Called if ad is successfully loaded
        override fun onAdLoaded(ad: AppOpenAd) {
            AppOpenManager.log("AppOpenAd loaded")
            AppOpenManager.appOpenAd = ad
            manager.loadTime = Date().time
            manager.isLoading = false
            ad.onPaidEventListener = AppCallbacks(17, ad, manager)
        }
    }
