/*
 * Suspending function object that hides the free-trial screen's closeBtn1 and lastText, waits 1.5
 * seconds, then sets them again. The launch count from appPrefs and AdConfig.premiumScreenVariant
 * choose each visibility value, and the scope argument is not used.
 */
package app.premium

import android.view.View
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Hides the close controls, then shows them again after a delay depending on the screen variant.
class FreeTrialUiLambda(private val fragment: PremiumFreeTrialFragment) : suspend (CoroutineScope) -> Unit {


override suspend fun invoke(scope: CoroutineScope) {
    with (fragment) {
    val appPrefs = appPrefs
    // A null appPrefs returns from the with block, so no view changes and no delay happens.
    val launchCount = appPrefs?.launchCount() ?: return@with
    val count = launchCount
    with (binding.closeBtn1) {
        if (count > 1) {
            setVisibility(View.INVISIBLE)
        } else {
            setVisibility(View.INVISIBLE)
        }
    }
    with (binding.lastText) {
        // After more than one launch both views end VISIBLE, so the variant only matters for a
        // count of at most 1.
        if (count > 1) {
            setVisibility(View.INVISIBLE)
        } else {
            // Raw View constants: 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE, so variants 3 and 4
            // take lastText out of the layout.
            setVisibility(
                when (AdConfig.premiumScreenVariant) {
                    3, 4 -> 8
                    else -> 4
                }
            )
        }
    }
    // delay is cancellable, so if the coroutine is cancelled here both views stay hidden.
    delay(1500L)
    with (binding.closeBtn1) {
        if (count > 1) {
            setVisibility(View.VISIBLE)
        } else {
            // Example: count 1 with variant 4 leaves the close button INVISIBLE and lastText GONE
            // after the delay, while variant 2 shows both.
            setVisibility(
                when (AdConfig.premiumScreenVariant) {
                    1, 4 -> 4
                    else -> 0
                }
            )
        }
    }
    with (binding.lastText) {
        if (count > 1) {
            setVisibility(View.VISIBLE)
        } else {
            setVisibility(
                when (AdConfig.premiumScreenVariant) {
                    3, 4 -> 8
                    else -> 0
                }
            )
        }
    }
    }
}
}
