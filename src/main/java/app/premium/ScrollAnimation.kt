/*
 * Plays a demo scroll: after half a second, the view animates to its bottom over 1.8 s. Then, 2.2
 * s later, it animates back to the top over 1.4 s.
 */
package app.premium

import android.animation.ValueAnimator
import android.util.Log
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// --- helper: handle scroll animations (bottom then to top) ---
suspend fun scrollAnimation(fragment: PremiumFreeTrialFragment) {
    // small pause
    withContext(Dispatchers.IO) { halfSecondDelay() }

    var scrollView = fragment.binding.scrollView

    // scroll to bottom
    Log.d("scroll", "bottom")
    // The end offset is content height minus viewport height, e.g. 2400 − 1600 = 800 px.
    ValueAnimator.ofInt(scrollView.scrollY, scrollView.getChildAt(0).height - scrollView.height).apply {
        addUpdateListener { animation ->
            scrollView.scrollY = animation.animatedValue as Int
        }
        duration = 1800L
        start()
    }

    // pause then scroll to top
    withContext(Dispatchers.IO) { twoPointTwoSecondDelay() }

    scrollView = fragment.binding.scrollView
    Log.d("scroll", "Top")
    ValueAnimator.ofInt(scrollView.scrollY, 0).apply {
        addUpdateListener { animation ->
            scrollView.scrollY = animation.animatedValue as Int
        }
        duration = 1400L
        start()
    }
}
