/*
 * Builds the alert label from the alert name plus a unit-specific temperature string and writes it
 * into the given TextView, replacing whatever it held.
 */
package app.settings

import android.widget.TextView
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment

// Sets view.text = if (unit == "°C") "<alert_name> <temp_value_celsius>"
//                  else "<alert_name> <temp_value_fahrenheit>".
class SetUnitLabelTask(
    val textView: TextView,
    val fragment: SettingFragment,
    val unit: String
) {

    fun execute() {
        textView.clearComposingText()
        val alertName = fragment.getString(R.string.alert_name)
        // Only the exact string "°C" selects the Celsius text; every other unit value gets the
        // Fahrenheit text.
        val unitLabel = if (unit == "°C") {
            "$alertName ${fragment.getString(R.string.temp_value_celsius)}"
        } else {
            "$alertName ${fragment.getString(R.string.temp_value_fahrenheit)}"
        }
        textView.text = unitLabel
    }
}
