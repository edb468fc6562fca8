/*
 * Handles values delivered to TemperatureMonitoringService, chosen by kind. Kind 0 takes a Boolean
 * unplugged flag: false closes any open BatteryAlarmActivity; true clears isMonitoring and, when
 * service.isPaused is set, posts a disconnect notification and opens the alarm screen. Kind 1
 * reads service.failureCount as a battery percentage to choose the alarm mode. Any other kind
 * stores a String status and, on its first call, schedules settingsObserver.
 */
package app.service.tasks

import app.alarm.AlarmHelper
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAlarmActivity
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import app.logging.DebugLog

class MonitoringCallback(
    private val service: TemperatureMonitoringService,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                // A non-Boolean argument throws ClassCastException here, before the try block, so
                // it is not swallowed.
                val isUnplugged = obj as Boolean
                if (!isUnplugged) {
                    BatteryAlarmActivity.activeInstance?.finish()
                }
                DebugLog.d("Unplugged = ", "MyService", isUnplugged)
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = TemperatureMonitoringService.alertChannel(service)
                        val manager =
                            service.getSystemService(Context.NOTIFICATION_SERVICE) as
                                NotificationManager
                        manager.createNotificationChannel(channel)
                    }
                    if (isUnplugged) {
                        TemperatureMonitoringService.isMonitoring = false
                    }
                    Log.d("unPluggedNotification", "unPluggedNotification: $isUnplugged")
                    if (isUnplugged && service.isPaused) {
                        // Resetting lastCheckTime to 0 makes ServiceIntentHandler's next
                        // elapsed-time check measure from time zero.
                        service.lastCheckTime = 0L
                        AlarmHelper.onAlertTriggered()
                        service.showNotification(
                            service,
                            "Charger Disconnected",
                            "Charging is no longer active.",
                        )
                        BatteryAlarmActivity.showOverheatWarning = true
                        service.launchBatteryAlarm(false)
                    }
                } catch (_: Exception) {
                }
            }
            1 -> {
                // The argument is only type-checked; a non-Boolean throws ClassCastException.
                obj as Boolean
                val batteryPercentage = service.failureCount
                // Example: failureCount 100 with lastTemperature equal to alertLevel launches the
                // alarm with true and sets isMonitoring to true. A value of 85 launches with true
                // and sets isMonitoring to false. A value of 79 launches with false.
                if (batteryPercentage >= 80) {
                    service.launchBatteryAlarm(true)
                    TemperatureMonitoringService.isMonitoring = batteryPercentage == 100 && TemperatureMonitoringService.lastTemperature == TemperatureMonitoringService.alertLevel
                } else {
                    service.launchBatteryAlarm(false)
                }
            }
            else -> {
                val status = obj as String
                try {
                    // isForeground works as a one-time latch, so settingsObserver is posted to
                    // mainHandler at most once, one second after the first status arrives.
                    if (!service.isForeground) {
                        service.isForeground = true
                        service.mainHandler.postDelayed(
                            service.settingsObserver,
                            1000,
                        )
                    }
                } catch (_: Exception) {
                }
                // The status is stored even when scheduling throws, because the catch lets
                // execution reach this line.
                service.lastStatus = status
            }
        }
    }
}
