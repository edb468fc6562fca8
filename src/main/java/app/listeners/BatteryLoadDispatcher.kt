/*
 * Runs NativeAdManager on the main dispatcher when enabled and otherwise ThemePreferences on the
 * IO dispatcher, suspending the caller until that call returns.
 */
package app.listeners

import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatteryLoadDispatcher(private val enabled: Boolean, private val fragment: BatteryFragment) {
    suspend fun run() {
        if (enabled) withContext(Dispatchers.Main) { NativeAdManager(fragment).run() } else withContext(Dispatchers.IO) { ThemePreferences(fragment).run() }
    }
}
