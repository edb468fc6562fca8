/*
 * Gates an interstitial flow for the fragment. Premium users, an app_count_key of 3 or more, or an
 * already pending flow all return early. Otherwise a sizeResult of 1 or 2 goes to
 * InterstitialAdAction on the main thread, and any other value shows an ad directly when
 * interstitialMode is 1.
 */
package app.tallalia

import android.content.Context
import ads.InterstitialAdManager
import app.billing.BillingHelper
import app.temperature.AdConfig
import app.util.logError
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AdEligibilityCheck(
    fragment: TallaLiaFragment,
    sizeResult: Int
) {


    val prefs = fragment.context
        ?.getSharedPreferences("Temperature Monitor", Context.MODE_PRIVATE)
    val appCount = prefs?.getInt("app_count_key", 0) ?: 0
    if (BillingHelper.premiumUser || appCount >= 3) return
    if (AdConfig.isInterstitialPending) return
    // The flag is set before any branch runs, so a second call returns at the check above; nothing
    // in this function clears it.
    AdConfig.isInterstitialPending = true

    if (sizeResult == 1 || sizeResult == 2) {
        withContext(Dispatchers.Main) {
            InterstitialAdAction(this,fragment)
        }
    } else if (AdConfig.interstitialMode == 1) {
        try {
            fragment.activity?.let {
                InterstitialAdManager.showInterstitialAd(it, onDismiss = {
                })
            }
        } catch (e: Throwable) {
            logError("tag", e)
        }
    }
}
