package app.charging.ui

import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChargingProgressLoader(val frm: ChargingFragment, val percentage: Int?) {

    suspend fun load() {
        // percentage must not be null; a null value throws here.
        val level = percentage!!
        val counter = frm.unusedCounter
        val value = frm.unusedValue

        // Compute the progress off the main thread, then apply it on the main thread
        val per = withContext(Dispatchers.Default) {
            // The level shows if it exceeds either counter or value, otherwise 0. Example: level
            // 50, counter 60, value 40 gives 50.
            if (level > counter || level > value) {
                level
            } else 0
        }

        withContext(Dispatchers.Main){
            ChargingProgressUpdate(frm,per).run()
        }
    }
}
