/*
 * Robolectric tests that drive TemperatureMonitoringService through its real entry points and
 * check what each one leads to. A START intent creates the service, sticky ACTION_BATTERY_CHANGED
 * broadcasts reach its receiver, and STOP intents ask it to end. The results are read from the
 * foreground notification, the alarm activity launches, the recorded ringtone and the widget text.
 * Robolectric only records startService and startActivity calls, so deliver feeds the queued
 * service starts back into the same controller and alarmIntent drains the activity queue. reset
 * first clears the static flags that the service, BatteryAlarmActivity and AlarmHelper share, so
 * one test's alarm state cannot reach the next.
 */
package com.obbetor.devicetemperaturemonitor.service

import android.app.ActivityManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.widget.FrameLayout
import android.widget.TextView
import app.alarm.AlarmHelper
import app.temperature.AdConfig
import com.calvitor.tempreturedetector.TemperatureAppWidget
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.app
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.playableRingtones
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAlarmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The monitoring service, its alarms and notifications, the widget. */
@RunWith(RobolectricTestRunner::class)
class TemperatureMonitoringServiceTest {
    /**
     * A getter, so every use fetches the shadow of the current NotificationManager instead of one
     * captured when the test class was built.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun reset() {
        // These are static fields that outlive a single test, so each is set back before every
        // test. A test that needs other values writes them after this.
        AdConfig.batteryStatus = 0
        TemperatureMonitoringService.isMonitoring = false
        BatteryAlarmActivity.showOverheatWarning = false
        BatteryAlarmActivity.showBatteryWarning = false
        AlarmHelper.mediaPlayer = null
        AlarmHelper.initialized = false
        TemperatureMonitoringService.alarmStopped = false
        // Every test therefore starts with "showAlwaysOn" stored as true and only adds its own
        // keys on top.
        prefs("showAlwaysOn" to true)
    }

    /**
     * Writes any number of keys into the "app_data" preferences. Int and Boolean values use typed
     * puts; anything else is stored as its toString, so "°F" and "Chime" are saved as strings.
     */
    private fun prefs(vararg values: Pair<String, Any>) {
        val editor = app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
        for ((key, value) in values) when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // commit is synchronous, so the values are on disk before the service or activity built
        // next reads them.
        editor.commit()
    }

    /**
     * Creates the service with a START intent and idles, then runs onStartCommand with startId 1.
     * Work posted during onCreate therefore runs before the start command does.
     */
    private fun start(): ServiceController<TemperatureMonitoringService> {
        val controller = Robolectric.buildService(TemperatureMonitoringService::class.java, Intent("START")).create()
        idle()
        controller.startCommand(0, 1)
        idle()
        return controller
    }

    /** A battery broadcast as the system sends it; the UPDATE its receiver starts is delivered. */
    private fun battery(service: ServiceController<*>, tenths: Int, level: Int, status: Int) {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 370 means 37.0 °C. With a scale
        // of 100, level is a plain percentage. A sticky broadcast also stays available to anything
        // that registers later.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
        )
        idle()
        deliver(service)
    }

    /**
     * Pops every service start that Robolectric recorded. Only those aimed at
     * TemperatureMonitoringService are run through the controller, all with startId 2, and the
     * looper is idled after each one. Any other intent is dropped, and the loop ends when the
     * queue is empty.
     */
    private fun deliver(service: ServiceController<*>) {
        var intent = shadowOf(app).nextStartedService
        while (intent != null) {
            if (intent.component?.className == TemperatureMonitoringService::class.java.name) {
                service.withIntent(intent).startCommand(0, 2)
                idle()
            }
            intent = shadowOf(app).nextStartedService
        }
    }

    /**
     * Inflates the RemoteViews into a throwaway FrameLayout so the shown text of one TextView can
     * be read.
     */
    private fun text(views: android.widget.RemoteViews, id: Int) =
        views.apply(app, FrameLayout(app)).findViewById<TextView>(id).text.toString()

    /**
     * Pops started activities until one targets BatteryAlarmActivity, or returns null once the
     * queue is empty. Every intent before it is consumed, so a later call only sees launches that
     * happen after this one.
     */
    private fun alarmIntent(): Intent? {
        var intent = shadowOf(app).nextStartedActivity
        while (intent != null && intent.component?.className != BatteryAlarmActivity::class.java.name) {
            intent = shadowOf(app).nextStartedActivity
        }
        return intent
    }

    @Test
    fun startGoesForegroundAndUpdateShowsTheTemperatureInTheChosenUnit() {
        prefs("temperatureUnit" to "°F")
        val controller = start()
        // 99 is the id the service uses for its foreground notification, and the later tests read
        // that notification back by this id.
        assertEquals(99, shadowOf(controller.get()).lastForegroundNotificationId)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)

        // 370 tenths is 37.0 °C, or 98.6 °F. The expected "98 °F " (with a trailing space) shows
        // the fraction is cut off, not rounded.
        battery(controller, 370, 55, BatteryManager.BATTERY_STATUS_DISCHARGING)
        val views = notifications.getNotification(99).contentView
        assertEquals("98 °F ", text(views, R.id.tvTemp))
        assertEquals(app.getString(R.string.fever), text(views, R.id.tvFeelsUs))
    }

    @Test
    fun heatAlertRingsOnlyAboveTheSavedLevelWithTheSavedRingtone() {
        // played collects the names of the ringtones the alarm plays, as the last assertion reads
        // it.
        val played = playableRingtones()
        // Level index 4 of celsius_values is 40 °C
        prefs("heatingAlert" to 4, "ringtone_uri" to "Chime")
        val controller = start()
        // 39.0 °C is below the 40 °C level, so even after 1.5 s no alarm activity is launched.
        battery(controller, 390, 55, BatteryManager.BATTERY_STATUS_DISCHARGING)
        idle(1500)
        assertNull(alarmIntent())

        // 41.0 °C is above the level. The 30 s idle leaves room for any delayed step before the
        // alarm screen opens.
        battery(controller, 410, 55, BatteryManager.BATTERY_STATUS_CHARGING)
        idle(30_000)
        val alarm = alarmIntent()
        assertNotNull(alarm)
        assertFalse(alarm!!.getBooleanExtra("YOUR_BOOLEAN_KEY", true))
        assertTrue(BatteryAlarmActivity.showOverheatWarning)
        assertEquals(app.getString(R.string.heat_alert), shadowOf(notifications.getNotification(101)).contentTitle)
        assertEquals(listOf("Chime"), played)
    }

    @Test
    fun batteryFullAndLowAlarmsRingAtTheirThresholds() {
        prefs("battery_full_notification" to true, "battery_full_threshold" to 90,
            "battery_low_notification" to true, "battery_low_threshold" to 15)
        val controller = start()
        // Level 89 against a threshold of 90 raises nothing, and level 90 does, so the full
        // threshold is inclusive.
        battery(controller, 300, 89, BatteryManager.BATTERY_STATUS_CHARGING)
        assertNull(alarmIntent())
        battery(controller, 300, 90, BatteryManager.BATTERY_STATUS_CHARGING)
        assertTrue(alarmIntent()!!.getBooleanExtra("YOUR_BOOLEAN_KEY", false))

        // The low alarm waits out the snooze interval the full alarm started
        controller.get().lastCheckTime = 0L
        // Level 15 against a low threshold of 15 fires too, so that comparison is inclusive as
        // well. The false flag marks a battery-low alarm.
        battery(controller, 300, 15, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertFalse(alarmIntent()!!.getBooleanExtra("YOUR_BOOLEAN_KEY", true))
        assertTrue(BatteryAlarmActivity.showBatteryWarning)
    }

    @Test
    fun chargerPluggedAndUnpluggedNotifications() {
        prefs("charger_plugged_notification" to true, "charger_unplugged_notification" to true)
        val controller = start()
        // The first reading with CHARGING status posts "Charger Plugged" as notification 100.
        battery(controller, 300, 50, BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals("Charger Plugged", shadowOf(notifications.getNotification(100)).contentTitle)

        // Unplugging is seen through the ACTION_POWER_DISCONNECTED broadcast, not a battery
        // reading. It reuses id 100 and also launches the alarm screen.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        assertEquals("Charger Disconnected", shadowOf(notifications.getNotification(100)).contentTitle)
        assertNotNull(alarmIntent())
        // Notification 100 goes away after five seconds
        idle(5_000)
        assertNull(notifications.getNotification(100))
    }

    @Test
    fun widgetShowsTheTemperatureAndStartsTheService() {
        // Creating the widget runs its update, and that update starts the service with START, as
        // the next assertion shows.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(TemperatureAppWidget::class.java, R.layout.temperature_app_widget)
        assertEquals("START", shadowOf(app).nextStartedService.action)

        val controller = start()
        // 365 tenths is 36.5 °C, and the widget shows "36 °C", so the fraction is cut off here
        // too.
        battery(controller, 365, 50, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals("36 °C", widgets.getViewFor(id).findViewById<TextView>(R.id.widgetTemperature).text.toString())
    }

    @Test
    fun stopEndsTheServiceOnlyWithEveryAlertOff() {
        prefs("charger_plugged_notification" to true)
        val controller = start()
        // STOP is refused while the charger-plugged alert is on.
        controller.withIntent(Intent("STOP")).startCommand(0, 3)
        idle()
        assertFalse(shadowOf(controller.get()).isStoppedBySelf)

        prefs("charger_plugged_notification" to false)
        idle()
        // With that alert off, the same STOP makes the service stop itself.
        controller.withIntent(Intent("STOP")).startCommand(0, 4)
        idle()
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun alarmScreenStopAndDismissKeepMonitoring() {
        prefs("battery_low_notification" to true, "battery_low_threshold" to 15)
        val controller = start()
        // Registering the service as running means anything in the alarm screen that asks
        // ActivityManager for running services finds it.
        val running = ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, TemperatureMonitoringService::class.java)
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        // The true flag opens the screen in its battery-full form.
        val alarm = Intent(app, BatteryAlarmActivity::class.java).putExtra("YOUR_BOOLEAN_KEY", true)

        val first = Robolectric.buildActivity(BatteryAlarmActivity::class.java, alarm).setup().get()
        // Stop closes the screen and sets the static alarmStopped flag, but the service keeps
        // running.
        first.findViewById<TextView>(R.id.stopButton).performClick()
        assertTrue(first.isFinishing)
        assertTrue(TemperatureMonitoringService.alarmStopped)
        assertFalse(shadowOf(controller.get()).isStoppedBySelf)

        val second = Robolectric.buildActivity(BatteryAlarmActivity::class.java, alarm).setup().get()
        // Dismiss also closes the screen without ending the service. The foreground notification
        // 99 stays, and a later low reading still launches a new alarm.
        second.findViewById<TextView>(R.id.dismissButton).performClick()
        assertTrue(second.isFinishing)
        assertFalse(shadowOf(controller.get()).isStoppedBySelf)
        assertNotNull(notifications.getNotification(99))
        controller.get().lastCheckTime = 0L
        battery(controller, 300, 15, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertNotNull(alarmIntent())
    }
}
