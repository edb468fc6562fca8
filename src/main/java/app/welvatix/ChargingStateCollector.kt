/*
 * Handles a selected animation together with a level passed as the accumulator. With kind 0, when
 * AdConfig.interstitialAdFlag is 1 it builds a ChargingActionRunner and hands it to the
 * interstitial ad manager wrapped in DispatchLambda. Otherwise it updates the view model and opens
 * the filter options screen directly. Other kinds do nothing.
 */
package app.welvatix

import app.util.ViewExtensions
import app.db.shared.DispatchLambda
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import app.temperature.AdConfig
import ads.InterstitialAdManager
import app.navigation.NavigationHelper
import app.animation.AnimationData

class ChargingStateCollector(val host: Any?, val kind: Int) :
    (Any?, Any?) -> Any {

    /**
     * acc must be an Int. kind 0 returns Unit.
     */
    override fun invoke(acc: Any?, element: Any?): Any {
        // The accumulator must be an Int; any other value makes this cast throw before anything
        // else runs.
        var count = acc as Int

        if (kind == 0) {
            val animation = element as AnimationData
            val interstitialFlag = AdConfig.interstitialAdFlag
            val ctx = host as ChargingAnimationFragment
            if (interstitialFlag == 1) {
                val onDismissed = ChargingActionRunner(ctx, count, animation)
                if (interstitialFlag == 1) {
                    try {
                        val activity = ctx.activity
                        // Without an attached activity no ad is shown and the runner is never
                        // handed over, so nothing is navigated.
                        if (activity != null) {
                            InterstitialAdManager.show(activity, DispatchLambda(onDismissed, 11))
                        }
                    } catch (e: Throwable) {
                        ViewExtensions.logError("tag", e)
                    }
                }
            } else {
                ctx.chargingViewModel.level = count
                ctx.chargingViewModel.animationFlow.value = animation
                NavigationHelper.navigate(ctx, ctx.settingsViewModel.value, R.id.filterOptionsFragment, null, 26)
            }
            return Unit
        }
        return Unit
    }
}
