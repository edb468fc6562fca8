/*
 * Builds a "START" intent for TemperatureMonitoringService from the fragment's activity and starts
 * it. It does nothing when the fragment has no settings store or no activity.
 */
package app.settings

import android.content.Intent
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService

/**
 * With notifications allowed, the monitoring service is started while "showAlwaysOn" is set.
 */
class NotificationServiceTask(val fragment: SettingFragment) {
    suspend fun run() {
        val prefs = fragment.settingsPrefs ?: return
        // The default is false, so a missing key starts nothing.
        if (!prefs.getBoolean("showAlwaysOn", false)) return
        fragment.activity?.let {
            val serviceIntent = Intent(it, TemperatureMonitoringService::class.java)
            serviceIntent.action = "START"
            it.startService(serviceIntent)
        }
    }
}
