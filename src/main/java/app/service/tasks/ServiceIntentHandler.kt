/*
 * Processes one intent sent to TemperatureMonitoringService, chosen by its action string. Each
 * call first builds a new TemperatureNotifier and registers the preference listener on the
 * app_data preferences. UPDATE refreshes the widget and the ongoing notification with id 99 and
 * may launch the battery alarm. UNIT redraws that notification in a new unit. START registers a
 * battery-changed receiver and moves the service to the foreground. STOP tears everything down,
 * but only when no alert remains enabled. A null intent or an unknown action does only the setup.
 */
package app.service.tasks

import app.alarm.AlarmHelper
import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import app.billing.TemperatureNotifier
import battery.monitor.BatteryTemperatureReceiver
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAlarmActivity
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import android.content.pm.ServiceInfo
import androidx.core.app.ServiceCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import widgetutils.WidgetUpdater

class ServiceIntentHandler(
    private val service: TemperatureMonitoringService,
    private val intent: Intent?,
) {
    suspend operator fun invoke(arg: Unit): Unit =
        run {
            // The notifier is replaced on every call, so every branch below works with a fresh
            // instance.
            service.temperatureUpdater = TemperatureNotifier(service, 5)

            val prefs = service.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            // Registered for every action, including STOP; STOP unregisters it only when stopping
            // is allowed.
            prefs.registerOnSharedPreferenceChangeListener(service.preferenceListener)

            when (intent?.action) {
                "UPDATE" -> {
                    // Missing extras default to temperature 0, unit °C, battery percent 0 and both
                    // flags false.
                    val temperature = intent!!.getIntExtra("temperature", 0)
                    val unit = intent.getStringExtra("unit") ?: "°C"
                    service.failureCount = intent.getIntExtra("batteryPercent", 0)

                    val chargingStatus = intent.getBooleanExtra("chargingStatus", false)
                    val pluggedIn = intent.getBooleanExtra("PluggedIn", false)

                    // This coroutine is launched but not awaited, so its changes to isMonitoring
                    // and lastCheckTime can land after the checks below have already read them.
                    service.serviceScope.launch(Dispatchers.Main + service.coroutineContextHolder) {
                        ChargingNotificationCoroutine(service, pluggedIn).invoke(Unit)
                    }

                    val batteryLevel = service.failureCount

                    try {
                        val now = System.currentTimeMillis()
                        val timeElapsed = now - service.lastCheckTime
                        // The charging-side alert fires only when a full checkIntervalMillis has
                        // passed since lastCheckTime, among the other conditions. Setting
                        // lastCheckTime afterwards throttles repeats: with an interval of 60000, a
                        // second match 30 s later is skipped.
                        if (timeElapsed >= service.checkIntervalMillis &&
                            !TemperatureMonitoringService.isMonitoring &&
                            service.retryCount == batteryLevel &&
                            service.isAlarmActive &&
                            chargingStatus
                        ) {
                            AlarmHelper.onAlertTriggered()

                            service.launchBatteryAlarm(true)
                            service.lastCheckTime = now

                        }
                    } catch (_: Exception) {
                    }

                    val batteryPercentage = service.failureCount

                    try {
                        val now = System.currentTimeMillis()
                        val timeElapsed = now - service.lastCheckTime

                        // This mirrors the check above for the opposite chargingStatus, keyed on
                        // lastAlertLevel and isCharging. Because the two checks need opposite
                        // chargingStatus values, at most one alert fires per intent.
                        if (timeElapsed >= service.checkIntervalMillis &&
                            !TemperatureMonitoringService.isMonitoring &&
                            service.lastAlertLevel == batteryPercentage &&
                            service.isCharging &&
                            !chargingStatus
                        ) {
                            AlarmHelper.onAlertTriggered()
                            BatteryAlarmActivity.showBatteryWarning = true
                            service.launchBatteryAlarm(false)
                            service.lastCheckTime = now

                        }
                    } catch (_: Exception) {
                    }
                    WidgetUpdater.updateTemperature(service, temperature.toString())
                    val views = service.temperatureUpdater?.updateTemperatureViews(temperature, unit)
                    val notification =
                        if (views != null) {
                            val built = service.temperatureUpdater?.buildForegroundNotification(views)
                            built
                        } else {
                            null
                        }
                    val notificationManager =
                        service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Posting under id 99, the id START uses for the foreground notification,
                    // updates that notification in place.
                    notificationManager.notify(99, notification)
                }

                "UNIT" -> {
                    val unit = intent!!.getStringExtra("unit") ?: "°C"
                    // Without a current extra, the notification is redrawn at 35 in the given
                    // unit.
                    val temperature = intent.getIntExtra("current", 35)

                    val views = service.temperatureUpdater?.updateTemperatureViews(temperature, unit)
                    val notification =
                        if (views != null) {
                            val built = service.temperatureUpdater?.buildForegroundNotification(views)
                            built
                        } else {
                            null
                        }
                    val notificationManager =
                        service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(99, notification)
                }

                "START" -> {
                    try {
                        // Any earlier receiver is unregistered first, so repeated START intents do
                        // not leave duplicate registrations; the catch covers a receiver that was
                        // never registered.
                        service.powerReceiver?.let { service.unregisterReceiver(it) }
                    } catch (_: IllegalArgumentException) {
                    }
                    // MonitoringCallback kind 2 falls through to its default branch, which expects
                    // each delivered value to be a String status.
                    val receiver =
                        BatteryTemperatureReceiver(
                            MonitoringCallback(
                                service,
                                2,
                            ),
                        )
                    service.powerReceiver = receiver
                    service.registerReceiver(
                        receiver,
                        IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                    )
                    if (Build.VERSION.SDK_INT >= 29) {
                        // From API 34 the start goes through ServiceCompat.startForeground, and any failure, including
                        // ForegroundServiceStartNotAllowedException, is swallowed.
                        if (Build.VERSION.SDK_INT >= 34) {
                            try {
                                service.temperatureUpdater
                                    ?.buildForegroundNotification(service.temperatureUpdater!!.createRemoteViews())
                                    ?.let { notification ->
                                        ServiceCompat.startForeground(
                                            service,
                                            99, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
                                        )
                                    }
                            } catch (_: ForegroundServiceStartNotAllowedException) {
                            } catch (_: Exception) {
                            }
                        } else {
                            // Between API 29 and 33 startForeground is called directly, with no
                            // catch around it.
                            val views = service.temperatureUpdater?.createRemoteViews()
                            service.startForeground(
                                99,
                                if (views != null) service.temperatureUpdater?.buildForegroundNotification(views) else null,
                            )
                        }
                    } else {
                        // Below API 29 the foreground start is the same direct call as for API 29
                        // to 33.
                        val views = service.temperatureUpdater?.createRemoteViews()
                        service.startForeground(
                            99,
                            if (views != null) service.temperatureUpdater?.buildForegroundNotification(views) else null,
                        )
                    }
                }

                "STOP" -> {
                    // The service keeps running while any alert is still enabled
                    val stopAllowed =
                        listOf(
                            service.batteryLevel != -1,
                            service.isAlarmActive,
                            service.isCharging,
                            service.isPaused,
                            service.isRegistered,
                        ).none { it == true }
                    // Returning from run leaves the service, its receiver and its notification in
                    // place.
                    if (!stopAllowed) return@run

                    // Order of teardown: the listener and receiver come off, notification 99 is
                    // cancelled, foreground is dropped, then stopSelf runs. An exception at any
                    // step silently skips the steps after it.
                    try {
                        val prefs = service.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                        prefs.unregisterOnSharedPreferenceChangeListener(service.preferenceListener)
                        service.powerReceiver?.let { service.unregisterReceiver(it) }
                        val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancel(99)
                        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                        service.stopSelf()
                    } catch (_: Exception) {
                    }
                }
            }
        }
}
