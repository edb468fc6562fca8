/*
 * Handles entry to the junk screen. The first call after currentScreen has left "junk" marks it as
 * "junk", flags the flow as active and navigates to one of two clean-success destinations. A call
 * made while already on "junk" instead shows an interstitial when interstitialMode is 1.
 */
package app.tallalia

import ads.InterstitialAdManager
import app.navigation.NavigationHelper
import app.temperature.AdConfig
import app.util.logError
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import kotlinx.coroutines.CoroutineScope

suspend fun InterstitialAdAction(scope: CoroutineScope, fragment: TallaLiaFragment) {
    if (AdConfig.currentScreen != "junk") {
        AdConfig.currentScreen = "junk"
        AdConfig.isFlowActive = true
        try {
            val navId = fragment.navigationViewModel.selectedTabId
            // Navigation happens only while the junk tab is selected; adMode 1 picks
            // cleanSuccessFragment and any other value picks cleanSuccessFragment2.
            if (navId == R.id.junkFragment) {
                if (AdConfig.adMode == 1) {
                    NavigationHelper.navigate(fragment, fragment.navigationViewModel, R.id.cleanSuccessFragment)
                } else {
                    NavigationHelper.navigate(fragment, fragment.navigationViewModel, R.id.cleanSuccessFragment2)
                }
            }
        } catch (e: Throwable) {
            logError("tag", e)
        }
    } else if (AdConfig.interstitialMode == 1) {
        try {
            fragment.activity?.let { activity ->
                InterstitialAdManager.showInterstitialAd(activity, onDismiss = {
                })
            }
        } catch (e: Throwable) {
            logError("tag", e)
        }
    }
}
