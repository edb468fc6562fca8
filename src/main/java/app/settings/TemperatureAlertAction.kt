/*
 * Applies a temperature-alert choice made in settings, receiving whether alerts stay on and the
 * index of the chosen threshold. With notification permission, it logs the index and writes only
 * the prefs that differ from the previous values given at construction. It then refreshes the
 * fragment's temperature views and sends TemperatureMonitoringService a START or STOP action.
 * Without permission nothing is written, and only turning alerts on leads to a permission request.
 */
package app.settings

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.temperature.AppUtils
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import kotlin.jvm.functions.Function2

/**
 * previousAlwaysOn and previousTemperature hold the values before the choice. A null never equals
 * the new value, so it always forces a write.
 */
class TemperatureAlertAction(
    val fragment: SettingFragment,
    val previousAlwaysOn: Boolean?,
    val previousTemperature: Int?,
    val activity: FragmentActivity
): Function2<Boolean, Int, Unit> {
    override fun invoke(alwaysOn: Boolean, selectedTemperature: Int) {
        with(fragment.binding) {
            val context = rootLayout.context
            if (AppUtils.hasNotificationPermission(context)) {
                // Indexes 0 to 6 map to threshold events. Any other index logs nothing but is
                // still saved below.
                when (selectedTemperature) {
                    0 -> AnalyticsTracker.logEvent("Notification_temp_is_minus_10")
                    1 -> AnalyticsTracker.logEvent("Notification_temp_is_minus_5")
                    2 -> AnalyticsTracker.logEvent("Notification_temp_is_0")
                    3 -> AnalyticsTracker.logEvent("Notification_temp_is_greater_35")
                    4 -> AnalyticsTracker.logEvent("Notification_temp_is_greater_40")
                    5 -> AnalyticsTracker.logEvent("Notification_temp_is_greater_45")
                    6 -> AnalyticsTracker.logEvent("Notification_temp_is_greater_50")

                }
                if (previousAlwaysOn != alwaysOn){
                    fragment.settingsPrefs?.put(alwaysOn,"showAlwaysOn")
                }
                val t = previousTemperature
                // For example, previous 3 with selected 5 writes 5, while previous 5 with selected
                // 5 writes nothing.
                if (t == null || t != selectedTemperature) {
                    fragment.settingsPrefs?.put(selectedTemperature,"heatingAlert")
                }
                fragment.bindTemperatureSettings()
                fragment.activity?.let {
                    // The service intent is sent on every call, even when no pref changed.
                    if (alwaysOn) {
                        val serviceIntent = Intent(it, TemperatureMonitoringService::class.java)
                        serviceIntent.action = "START"
                        it.startService(serviceIntent)
                    } else {
                        val serviceIntent = Intent(it, TemperatureMonitoringService::class.java)
                        serviceIntent.action = "STOP"
                        it.startService(serviceIntent)
                    }
                }
            } else {
                // Without notification permission nothing is saved. Turning alerts on requests it
                // instead.
                if (alwaysOn) {
                    // The request uses the activity passed at construction, not fragment.activity.
                    AppUtils.requestNotificationPermission(activity,fragment.permissionLaunch)
                }
            }
        }

    }
}
