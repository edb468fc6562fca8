/*
 * Shows ever longer prefixes of the title every 100 ms, keeping the position in retryCount so a
 * later call resumes there.
 */
package app.premium

import android.util.Log
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import kotlinx.coroutines.delay

// --- helper: 100ms typewriter animation ---
suspend fun typewriterAnimation(fragment: PremiumFreeTrialFragment) {
    try {
        // Stops once the full title has been shown.
        while (fragment.retryCount <= fragment.title.length) {
            fragment.binding.typewriterText.text = fragment.title.substring(0, fragment.retryCount)
            fragment.retryCount++
            delay(100)
        }
    } catch (e: Exception) {
        Log.d("animateText", "animateText: ${e.message}")
    }
}
