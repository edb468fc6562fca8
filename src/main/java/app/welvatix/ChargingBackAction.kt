/*
 * Back-navigation handler for the charging animation screen. With kind 0 it simply navigates back
 * through a ChargingUiToggle of kind 2. Otherwise it logs an analytics event, clears the
 * fragment's pending handler work and navigates back through a ChargingUiToggle of kind 1, but
 * only while the fragment still has a context.
 */
package app.welvatix

import app.battery.config.FunctionDispatcher
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import com.google.firebase.analytics.FirebaseAnalytics
import android.os.Bundle
import app.util.ViewExtensions
import java.util.Locale

class ChargingBackAction(val fragment: ChargingAnimationFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            ChargingAnimationFragment.navigateBack(ChargingUiToggle(fragment, 2), FunctionDispatcher(9))
            return
        }
        fragment.context?.let { ctx ->
            val eventName = "back_from_charging_animation"
            if (eventName.isNotBlank()) {
                // Example: "back_from_charging_animation" stays the same after lowercasing and
                // replacing spaces, and the parameter value keeps only letters and digits, giving
                // "backfromcharginganimation".
                val key = eventName
                    .lowercase(Locale.getDefault())
                    .replace(" ", "_")
                    .trim()
                val value = key.filter { it.isLetterOrDigit() }
                val params = Bundle().apply { putString(key, value) }
                try {
                    FirebaseAnalytics.getInstance(ctx).logEvent(key, params)
                } catch (e: Throwable) {
                    ViewExtensions.logError("tag", e)
                }
            }
        }

        if (fragment.context != null) {
            // Drops every queued callback and message so delayed work does not run after leaving.
            fragment.handler.removeCallbacksAndMessages(null)
            ChargingAnimationFragment.navigateBack(ChargingUiToggle(fragment, 1), FunctionDispatcher(12))
        }
        return
    }
}
