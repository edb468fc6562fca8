/*
 * Observes the premium state for as long as the fragment's view lives, and hands each value to the
 * native-ad callback in its premium mode.
 */
package temperature.callbacks

import app.billing.BillingHelper
import app.listeners.FunctionObserver
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment

class LifecycleObserverCoroutine(private val fragment: TemperatureFragment) {
    fun run() {
        // viewLifecycleOwner throws when the fragment has no view, so without a view nothing is
        // observed.
        val owner = if (fragment.view != null) fragment.viewLifecycleOwner else null
        if (owner != null) {
             BillingHelper.premiumState.observe(owner, FunctionObserver(4, NativeAdCallback(fragment, 2)))
        }
    }
}
