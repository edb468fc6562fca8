/*
 * On API 26 and above, registers the service's alert channel first, so any later notification has
 * a channel to post to. Then, only when the charger is plugged in, it clears
 * TemperatureMonitoringService.isMonitoring. If service.isRegistered is also set, it resets
 * lastCheckTime to 0 and posts a charging notification.
 */
package app.service.tasks

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService

class ChargingNotificationCoroutine(
    private val service: TemperatureMonitoringService,
    private val pluggedIn: Boolean,
) {
    suspend operator fun invoke(arg:kotlin.Unit):kotlin.Unit{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = TemperatureMonitoringService.alertChannel(service)
            val notificationManager =
                service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        if (pluggedIn) {
            TemperatureMonitoringService.isMonitoring = false
        }

        // Resetting lastCheckTime to 0 makes the next elapsed-time check in ServiceIntentHandler
        // measure from time zero.
        if (pluggedIn && service.isRegistered) {
            service.lastCheckTime = 0L
            service.showNotification(service, "Charger Plugged", "Your Phone is Charging.")
        }
    }
}
