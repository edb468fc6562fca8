/*
 * Waits 800 ms, then hides the hosting MainActivity's ad buffers and gives the language fragment a
 * new PreferenceStore built on that activity.
 */
package app.onboarding

import app.state2.PreferenceStore
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import kotlinx.coroutines.delay

class DelayedMainActivityCoroutine(
    private val fragment: LanguageFragment,
) {
    suspend fun execute() {
        // Suspends the coroutine without blocking the thread, so execute must be called from a
        // coroutine.
        delay(800)
        val mainActivity = fragment.activity as MainActivity
        mainActivity.hideAdBuffers()
        val preferences = PreferenceStore(mainActivity)
        fragment.preferences = preferences
    }
}
