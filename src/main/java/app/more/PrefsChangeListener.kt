/*
 * Keeps three alarm flags on AlarmHelper in step with stored preferences. When one of their keys
 * changes, the new value is reread and copied into the matching AlarmHelper field.
 */
package app.more

import app.alarm.AlarmHelper
import android.content.Context
import android.content.SharedPreferences

class PrefsChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Other keys and a null key match no branch and change nothing.
        when (key) {
            "vibrate_while_ringing" -> {
                // The value is read from the "app_data" file through AlarmHelper.preferenceStore's
                // context, not from the passed sharedPreferences, and defaults to true when
                // absent.
                AlarmHelper.vibrateWhileRinging = AlarmHelper.preferenceStore.context
                    .getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("vibrate_while_ringing", true)
            }
            "vibrate_in_silent" -> {
                AlarmHelper.vibrateInSilent = AlarmHelper.preferenceStore.context
                    .getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("vibrate_in_silent", true)
            }
            "alarm_in_silent" -> {
                AlarmHelper.alarmInSilent = AlarmHelper.preferenceStore.context
                    .getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("alarm_in_silent", true)
            }
        }
    }
}
