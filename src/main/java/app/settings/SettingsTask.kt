/*
 * Builds and shows the heating-alert dialog each time the task is invoked as a click callback. It
 * inflates AlertCardBinding into a NotificationSettingsDialog, seeds the spinner with the stored
 * unit and the threshold, and attaches the listeners that own the later behaviour. Done passes
 * TemperatureAlertAction the values captured when the task was built, so a task built earlier
 * carries those older values.
 */
package app.settings

import android.view.LayoutInflater
import com.obbetor.devicetemperaturemonitor.databinding.AlertCardBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingCardBinding
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import app.dialogs.NotificationSettingsDialog
import app.settings.ui.ActionClickListener
import app.listeners.ToggleListener

/**
 * Kind 0: a tap on the heating-alert card opens the heating-alert dialog with the stored
 * showAlwaysOn switch, the alert checkbox (on while an alert is set) and its threshold spinner.
 */
class SettingsTask(
    val kind: Int,
    val fragment: SettingFragment,
    val card: SettingCardBinding,
    val isAlwaysOn: Boolean?,
    val heatingAlert: Int?,
) : () -> Unit {
    override fun invoke() {
        val activity = fragment.activity ?: return
        val context = fragment.context ?: return
        AnalyticsTracker.logEvent("settings_heating_alert")
        val unit = fragment.settingsPrefs?.getString("temperatureUnit", "°C") ?: "°C"
        val binding = AlertCardBinding.inflate(LayoutInflater.from(context))
        val dialog = NotificationSettingsDialog(context)
        dialog.setContentView(binding.root)
        // A null threshold is passed on as -1, the same value that the checkbox treats as no
        // alert.
        SettingsAlertHelper.setupSpinner(binding, context, unit, heatingAlert ?: -1)
        binding.alertSwitch.isChecked = isAlwaysOn == true
        binding.checkBox.isChecked = heatingAlert != null && heatingAlert != -1
        // The alert controls start enabled only while the always-on switch is checked.
        SettingsAlertHelper.setAlertControlsEnabled(binding, binding.alertSwitch.isChecked)
        binding.alertSwitch.setOnCheckedChangeListener(ToggleListener(binding, 4))
        binding.checkBox.setOnCheckedChangeListener(AlertSwitchListener(binding, context, unit, heatingAlert ?: -1))
        binding.btnDone.setOnClickListener(
            ActionClickListener(TemperatureAlertAction(fragment, isAlwaysOn, heatingAlert, activity), binding, dialog, 4)
        )
        binding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
