package com.obbetor.devicetemperaturemonitor.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.alarm.AlarmHelper
import app.billing.TemperatureNotifier
import app.listeners.NativeAdLambda
import app.listeners.PreferenceChangeListener
import app.monitoring.DelayedRunnable
import app.service.tasks.CancelNotificationCoroutine
import app.service.tasks.ServiceIntentHandler
import app.service.tasks.ServiceStartup
import app.service.tasks.SettingsLoader
import app.monitor.MonitorController
import app.service.tasks.StartMonitoringCoroutine
import app.state2.PreferenceStore
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAlarmActivity
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Foreground service that watches the battery: temperature notification (id 99), heat alert,
 * battery full / low alarms and charger plugged / unplugged notifications. Its steps live in
 * app.service.tasks: ServiceStartup (onCreate), ServiceIntentHandler (onStartCommand),
 * SettingsLoader (a changed "app_data" key) and MonitoringCallback (receiver callbacks).
 */
class TemperatureMonitoringService : Service() {
    @JvmField val coroutineContextHolder: CoroutineContext = SupervisorJob()
    @JvmField val serviceScope: CoroutineScope = CoroutineScope(Dispatchers.Main + coroutineContextHolder)
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener = PreferenceChangeListener(this, 7)

    @JvmField var temperatureUpdater: TemperatureNotifier? = null
    @JvmField var preferenceSource: PreferenceStore? = null
    @JvmField var batteryReceiver: BroadcastReceiver? = null
    @JvmField var powerReceiver: BroadcastReceiver? = null

    // "battery_full_threshold" / "battery_full_notification"
    @JvmField var retryCount = 80
    @JvmField var isAlarmActive = false
    // "battery_low_threshold" / "battery_low_notification"
    @JvmField var lastAlertLevel = 20
    @JvmField var isCharging = false
    // "heatingAlert": index of the alert level, -1 when off
    @JvmField var batteryLevel = -1
    // "charger_plugged_notification" / "charger_unplugged_notification"
    @JvmField var isRegistered = false
    @JvmField var isPaused = false
    @JvmField var checkIntervalMillis = 5 * 60 * 1000L
    @JvmField var lastCheckTime = 0L
    // "batteryPercent" of the last UPDATE
    @JvmField var failureCount = 0
    // Heat alert level in Celsius ("userCondition" of the last UPDATE), null until known
    @JvmField var pendingTemperature: Int? = null
    @JvmField var lastStatus = "0"
    @JvmField var isForeground = false

    /**
     * The heat-alert check, posted by MonitoringCallback 1 s after the first reading; NativeAdLambda
     * case 12 posts it again every 30 s while the temperature stays at or above the level.
     */
    @JvmField val settingsObserver: DelayedRunnable = DelayedRunnable { checkHeatAlert() }

    private fun checkHeatAlert() {
        val level = pendingTemperature
        if (level != null && batteryLevel != -1 && BatteryAlarmActivity.activeInstance == null &&
            (lastStatus.toFloatOrNull() ?: 0f) >= level
        ) {
            AlarmHelper.onAlertTriggered()
            getSystemService(NotificationManager::class.java).notify(
                101, TemperatureNotifier(this, 5).buildNotification(R.string.heat_alert, R.string.heat_alert_desc, true, false)
            )
            BatteryAlarmActivity.showOverheatWarning = true
            launchBatteryAlarm(false)
        }
        NativeAdLambda(12, this, settingsObserver).invoke(null)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java).createNotificationChannel(alertChannel(this))
        serviceScope.launch { ServiceStartup(this@TemperatureMonitoringService, null).invoke(this, null) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "UPDATE") {
            // The alert level comes in the chosen unit; the readings are in Celsius.
            if (intent.hasExtra("userCondition")) {
                val level = intent.getIntExtra("userCondition", 0)
                val unit = intent.getStringExtra("unit") ?: "°C"
                pendingTemperature = if (unit == "°C") level else (level - 32) * 5 / 9
            }
            // The battery-log row, once an hour as BatteryTemperatureReceiver decides.
            if (intent.getBooleanExtra("shouldLogDatabase", false)) {
                val percent = intent.getIntExtra("batteryPercent", 0)
                serviceScope.launch(Dispatchers.IO) {
                    runCatching {
                        BatteryLogDatabase.getInstance(this@TemperatureMonitoringService)?.batteryLogDao()
                            ?.insert(BatteryLog(0, percent, System.currentTimeMillis()))
                    }
                }
            }
        }
        serviceScope.launch { ServiceIntentHandler(this@TemperatureMonitoringService, intent).invoke(Unit) }
        return START_STICKY
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(settingsObserver)
        getSharedPreferences("app_data", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        runCatching { batteryReceiver?.let { unregisterReceiver(it) } }
        runCatching { powerReceiver?.let { unregisterReceiver(it) } }
        stopForeground(STOP_FOREGROUND_REMOVE)
        serviceScope.cancel()
        super.onDestroy()
    }

    suspend fun loadSettings(changedKey: String?) {
        SettingsLoader(this, changedKey, null).invoke(serviceScope, null)
    }

    /**
     * Opens the alarm screen; true shows it as the battery-full alarm, false as a warning.
     */
    fun launchBatteryAlarm(fromAlarm: Boolean) {
        val intent = Intent(this, BatteryAlarmActivity::class.java).apply {
            putExtra("YOUR_BOOLEAN_KEY", fromAlarm)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        // A repeat count above one rings again after the snooze interval.
        if (alertLevel > 1 && temperatureStore == null) {
            alarmStopped = false
            alarmCount = 1
            temperatureStore = serviceScope.launch { StartMonitoringCoroutine().invoke(Unit) }
        }
    }

    /**
     * Posts a short notification (id 100) that is removed after five seconds.
     */
    fun showNotification(context: Context, title: String, text: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(alertChannel(context))
        }
        val pendingIntent = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification: Notification = NotificationCompat.Builder(context, "1234")
            .setSmallIcon(R.drawable.ic_splash)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        manager.notify(100, notification)
        serviceScope.launch { CancelNotificationCoroutine(manager).invoke(Unit) }
    }

    companion object {
        @JvmField val companionLock = MonitorController
        @JvmField var notificationHelper: Function1<Any?, Unit>? = null
        // "snooze_interval" in ms and "repeat_times"
        @JvmField var updateIntervalMillis = 5 * 60 * 1000L
        @JvmField var alertLevel = 1
        // True once the battery-full alarm has rung all its repeats at 100 %; the full / low
        // alarms stay quiet until the charger is plugged or unplugged.
        @JvmField var isMonitoring = false
        // Rings of the current alarm so far
        @JvmField var lastTemperature = 0
        @JvmField var alarmStopped = false
        @JvmField var alarmCount = 0
        @JvmField var temperatureStore: Job? = null

        fun alertChannel(context: Context): NotificationChannel =
            NotificationChannel("1234", context.getString(R.string.alerts), NotificationManager.IMPORTANCE_HIGH)
    }
}
