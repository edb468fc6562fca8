/*
 * Estimates the full battery capacity in mAh off the main thread and writes it to the fragment's
 * capacity text. The text shows N/A when the estimate is unavailable or below 1000.
 */
package app.listeners

import android.content.Context
import android.os.BatteryManager
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatteryCurrentUpdater(private val fragment: BatteryFragment, private val context: Context) {
    suspend fun run() {
        val compute: suspend CoroutineScope.() -> Long = {
            fragment.batteryViewModel
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val current = bm.getIntProperty(1) // charge counter, microampere-hours
            val charge = bm.getIntProperty(4) // remaining capacity, percent
            if (current != Int.MIN_VALUE && charge != Int.MIN_VALUE && charge != 0) {
                try {
                    (current / charge / 10).toLong()
                } catch (_: ArithmeticException) { 0L }
            } else 0L
        }
        val value = withContext(Dispatchers.IO) { compute() }
        fragment.binding.capacityText.text = if (value.toInt() == 0 || value < 1000L) "N/A" else "$value mAh"
    }
}
