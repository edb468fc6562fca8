/*
 * Waits until the feedback fragment is started, then subscribes its view lifecycle to the billing
 * premium state, so each premium change reaches a mode-1 FeedbackVisibilityListener that hides or
 * shows the native ad slot.
 */
package app.feedback

import androidx.lifecycle.whenStarted
import app.billing.BillingHelper
import app.ui.listeners.LiveDataObserverAdapter
import com.obbetor.devicetemperaturemonitor.presentation.feedback.FeedbackFragment

class FeedbackLifecycleCollector(private val fragment: FeedbackFragment) {
    suspend fun collect() {
        fragment.whenStarted {
            with(fragment) {
                // ── Premium state — hide the native ad slot while premium is active ────
                val premiumViewLifecycleOwner = view?.let { viewLifecycleOwner }
                if (premiumViewLifecycleOwner != null) {
                    BillingHelper.premiumState.observe(
                        premiumViewLifecycleOwner,
                        LiveDataObserverAdapter(FeedbackVisibilityListener(this, 1)),
                    )
                }
            }
        }
    }
}
