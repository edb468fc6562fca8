/*
 * Waits half a second, then animates the fragment's content view from its current scroll position
 * down to the bottom over 1.5 seconds.
 */
package app.premium

import android.animation.ValueAnimator
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun PremiumWeeklyAndYearlyFragment.animateContentScroll() {
    withContext(Dispatchers.IO) {
        delay(500)
    }
    val scrollView = binding.content
    // Child height minus viewport height is the bottom scroll offset, e.g. 2000 minus 800 gives
    // 1200.
    val distance = scrollView.getChildAt(0).height - scrollView.height
    val animator = ValueAnimator.ofInt(scrollView.scrollY, distance)
    animator.addUpdateListener {
        val value = it.animatedValue as Int
        scrollView.scrollTo(0, value)
    }
    animator.duration = 1500 // duration in milliseconds
    animator.start()
}
