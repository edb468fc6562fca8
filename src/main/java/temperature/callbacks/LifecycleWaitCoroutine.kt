/*
 * Registers a fresh premium observer each time the fragment reaches CREATED. The suspending call
 * returns only once the lifecycle is destroyed.
 */
package temperature.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment

// Runs the premium state observer within the fragment's lifecycle
class LifecycleWaitCoroutine(private val fragment: TemperatureFragment) {
    suspend fun run() {
         // The block returns right after registering, so one observer is added per entry into
         // CREATED.
         fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
             LifecycleObserverCoroutine(fragment).run()
         }
    }
}
