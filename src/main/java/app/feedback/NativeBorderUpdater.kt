package app.feedback

import com.obbetor.devicetemperaturemonitor.presentation.feedback.FeedbackFragment

/**
 * Re-applies the native ad border of the feedback screen (tint and visibility from AdConfig).
 */
class NativeBorderUpdater(private val fragment: FeedbackFragment) {
    suspend fun update() {
        fragment.applyBorderTint()
        fragment.updateNativeBorder()
    }
}
