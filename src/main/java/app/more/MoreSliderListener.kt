/*
 * Reacts to slider changes for three settings selected by kind: 1 sets the heating alert level on
 * MoreFragment, 0 sets the battery-full threshold on MoreFragment, and any other kind sets the
 * heating level on TemperatureFragment. The fragment and target are cast to the classes each kind
 * expects, so kind and binding must match or a ClassCastException follows. Each heating branch
 * turns the value into an index into a Celsius or Fahrenheit label array, shows that label, stores
 * the level under heatingAlert and records an event for the step.
 */
package app.more

import androidx.fragment.app.Fragment
import com.obbetor.devicetemperaturemonitor.databinding.MoreFragmentBinding
import com.obbetor.devicetemperaturemonitor.databinding.TemperatureBinding
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import com.google.android.material.slider.Slider

class MoreSliderListener(
    private val kind: Int,
    private val fragment: Fragment,
    private val target: Any
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (kind) {
            1 -> {
                val fragment = fragment as MoreFragment
                // The truncated value is used directly as an index into the label array, so the
                // slider's range must stay within that array; a value of 3.0 selects the fourth
                // label.
                fragment.savedTemperatureLevel = value.toInt()
                // The label and the save both need a context; while detached, the level still
                // changes in the field and the event is still recorded.
                fragment.context?.let { ctx ->
                    val items =
                        if (fragment.pendingMessage == "°C") ctx.resources.getStringArray(
                            R.array.temperature_levels
                        ).toList() else ctx.resources.getStringArray(
                            R.array.temperature_levels_fahrenheit
                        ).toList()
                    (target as MoreFragmentBinding).heatingValue.setText(items[fragment.savedTemperatureLevel])
                    fragment.notificationHelper?.save(
                        fragment.savedTemperatureLevel,
                        "heatingAlert"
                    )
                }
                // Only whole values 0 through 6 record an event, for example 3.0 records
                // Notification_temp_is_greater_35; any other value records nothing.
                if (value == 0f) SettingsAlertHelper.logEvent("Notification_temp_is_minus_10")
                else if (value == 1f) SettingsAlertHelper.logEvent("Notification_temp_is_minus_5")
                else if (value == 2f) SettingsAlertHelper.logEvent("Notification_temp_is_0")
                else if (value == 3f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_35")
                else if (value == 4f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_40")
                else if (value == 5f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_45")
                else if (value == 6f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_50")
                Unit
            }
            0 -> {
                SettingsAlertHelper.logEvent("battery_full_alarm_at_battery_percentage")
                val percent = value.toInt()
                // A value of 0 returns early, so the event is recorded but maxPercent, the stored
                // threshold and the label stay unchanged.
                if (percent == 0) return
                val fragment = fragment as MoreFragment
                fragment.maxPercent = percent
                fragment.notificationHelper?.save(percent, "battery_full_threshold")
                (target as MoreFragmentBinding).batteryFullValue.text =
                    "${fragment.maxPercent}%"
                Unit
            }
            else -> {
                val fragment = fragment as TemperatureFragment
                fragment.savedLevel = value.toInt()
                // Uses the fragment's temperatureUnit and preferenceStore in place of
                // pendingMessage and notificationHelper; otherwise it mirrors kind 1.
                fragment.context?.let { ctx ->
                    val items = if (fragment.temperatureUnit == "°C") ctx.resources.getStringArray(
                        R.array.temperature_levels
                    ).toList() else ctx.resources.getStringArray(
                        R.array.temperature_levels_fahrenheit
                    ).toList()
                    (target as TemperatureBinding).heatingValue.setText(items[fragment.savedLevel])
                    fragment.preferenceStore?.save(fragment.savedLevel, "heatingAlert")
                }
                if (value == 0f) SettingsAlertHelper.logEvent("Notification_temp_is_minus_10")
                else if (value == 1f) SettingsAlertHelper.logEvent("Notification_temp_is_minus_5")
                else if (value == 2f) SettingsAlertHelper.logEvent("Notification_temp_is_0")
                else if (value == 3f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_35")
                else if (value == 4f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_40")
                else if (value == 5f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_45")
                else if (value == 6f) SettingsAlertHelper.logEvent("Notification_temp_is_greater_50")
                Unit
            }
        }
    }
}
