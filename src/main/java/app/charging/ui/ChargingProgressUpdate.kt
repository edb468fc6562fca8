/*
 * Sets the fragment's progress indicator to the given percentage capped at 80, so 95 shows as 80
 * and 45 stays 45.
 */
package app.charging.ui

import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment

class ChargingProgressUpdate(val frm: ChargingFragment, val percentage: Int) {

    fun run() {
        val per = if (percentage > 80){
            80
        }else{
            percentage
        }
        frm.binding.progressIndicator.setProgress(per)
    }
}
