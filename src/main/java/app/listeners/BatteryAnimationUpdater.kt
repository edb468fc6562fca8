/*
 * Narrows the frame range of the fragment's battery animation using a step and the
 * charger-unplugged flag. Step 14 shows frames 0 to 14 in either state, and a null flag changes
 * nothing.
 */
package app.listeners

import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment

class BatteryAnimationUpdater(private val fragment: BatteryFragment, private val step: Int) {
    fun run() {
        if (fragment.chargerUnpluggedState == false) {
            if (step == 14) {
                fragment.binding.batteryAnimation.setMinAndMaxFrame(0, 14)
            } else {
                // While plugged in, step 8 plays frames 4 to 7.
                fragment.binding.batteryAnimation.setMinAndMaxFrame(step - 4, step - 1)
            }
        } else if (fragment.chargerUnpluggedState == true) {
            if (step == 14) {
                fragment.binding.batteryAnimation.setMinAndMaxFrame(0, 14)
            } else {
                val v = fragment.chargerUnpluggedValue
                // When unplugged, the range ends one frame before chargerUnpluggedValue, and a
                // null value leaves the range untouched.
                if (v != null) fragment.binding.batteryAnimation.setMinAndMaxFrame(0, v - 1)
            }
        }
    }
}
