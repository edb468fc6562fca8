/*
 * Reacts to the alert card's switch by handing spinner setup and analytics to SettingsAlertHelper,
 * then switching the threshold controls on or off itself. The unit and selection are fixed when
 * the listener is built, so every toggle refills the spinner from the same values.
 */
package app.settings

import android.content.Context
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.databinding.AlertCardBinding
import com.obbetor.devicetemperaturemonitor.R

// Rebuilds the threshold spinner, logs an analytics event and enables or
// disables the spinner and its label to match the switch state.
class AlertSwitchListener(
    val bindings: AlertCardBinding,
    val context: Context,
    val unit: String,
    val selection: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // This runs on every toggle in either direction, so the spinner returns to the
        // constructor's selection (index 3 when it is -1), and the same event name is logged
        // whether the switch turns on or off.
        SettingsAlertHelper.setupSpinner(bindings, context, unit, selection)
        SettingsAlertHelper.logEvent("notification_temperature_alert")
        if (isChecked) {
            bindings.tvAbove.isEnabled = true
            bindings.spinnerValue.isEnabled = true
            bindings.tvAbove.setTextColor(
                ContextCompat.getColor(
                    bindings.root.context,
                    R.color.static_white_f0f0f0
                )
            )
        } else {
            // Only the label and the spinner are disabled here; unlike setAlertControlsEnabled,
            // btnHeatAlert keeps its enabled state and colour.
            bindings.tvAbove.isEnabled = false
            bindings.spinnerValue.isEnabled = false
            bindings.tvAbove.setTextColor(
                ContextCompat.getColor(
                    bindings.root.context,
                    R.color.color_9a9a9a_static
                )
            )
        }
    }
}
