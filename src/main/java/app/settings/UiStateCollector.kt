package app.settings

import android.view.View
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the alarm options (vibrate while ringing, alarm in silent mode, vibrate in silent mode) and
 * puts them on their switches, then wires the switches, the ringtone row and the snooze row.
 */
class UiStateCollector(val fragment: SettingFragment) {
    suspend fun collect() {
        val prefs = fragment.settingsPrefs ?: return
        val vibrateWhileRinging = prefs.getBoolean("vibrate_while_ringing", true)
        val alarmInSilent = prefs.getBoolean("alarm_in_silent", true)
        val vibrateInSilent = prefs.getBoolean("vibrate_in_silent", true)
        withContext(Dispatchers.Main) {
            with(fragment.binding) {
                vibrateWhileRingingLayout.toggleSwitch.isChecked = vibrateWhileRinging
                alarmInSilentLayout.toggleSwitch.isChecked = alarmInSilent
                vibrateInSilentLayout.switchWidget.isChecked = vibrateInSilent
                vibrateWhileRingingLayout.toggleSwitch.setOnCheckedChangeListener(SettingSwitchListener(fragment, 1))
                alarmInSilentLayout.toggleSwitch.setOnCheckedChangeListener(SettingSwitchListener(fragment, 2))
                vibrateInSilentLayout.switchWidget.setOnCheckedChangeListener(SettingSwitchListener(fragment, 3))
                ((ringtoneSetting.second as View).parent as View).setOnClickListener { SettingsActionHandler(fragment, 8).invoke() }
                ((snoozeSetting.first as View).parent as View).setOnClickListener { SettingsActionHandler(fragment, 9).invoke() }
            }
        }
        fragment.loadRingtoneTitle()
    }
}
