/*
 * Handles each change of the battery-low slider by updating the fragment's minPercent, passing it
 * to notificationHelper under battery_low_threshold, and showing it as a label.
 */
package app.more

import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment
import com.google.android.material.slider.Slider

class BatteryLowSliderListener(
    private val fragment: MoreFragment
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        SettingsAlertHelper.logEvent("battery_low_alarm_at_battery_percentage")
        // toInt truncates, so a value of 20.7 becomes 20 and shows as 20%.
        val percent = value.toInt()
        fragment.minPercent = percent
        fragment.notificationHelper?.save(percent, "battery_low_threshold")
        val text = "${fragment.minPercent}%"
        fragment.binding.batteryLowValue.text = text
    }
}
