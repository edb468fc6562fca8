/*
 * Home-screen widget provider: each update puts "N/A" on every widget, reads the battery
 * temperature from the sticky battery broadcast, passes it to WidgetUpdater, then starts
 * TemperatureMonitoringService with action START. When widgets are deleted and none remain, it
 * sends that service action STOP, so the service runs only while a widget exists.
 */
package com.calvitor.tempreturedetector

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import widgetutils.WidgetUpdater

class TemperatureAppWidget : AppWidgetProvider() {

    companion object {
        private const val ZERO = 0
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // Every id shows "N/A" before the battery reading below is passed on.
            WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, "N/A")
        }

        // With a null receiver, registerReceiver only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, so there is nothing to unregister.
        val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
            context.applicationContext.registerReceiver(null, ifilter)
        }
        val temperature = batteryStatus?.getIntExtra("temperature", 0)
        // The extra is in tenths of a degree Celsius, so 352 becomes 35.2f.
        val tempText = temperature?.div(10.0f)
        WidgetUpdater.updateTemperature(context, tempText.toString())
        // From Android O, a service started from the background has to go through
        // startForegroundService; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceIntent = Intent(context, TemperatureMonitoringService::class.java).apply {
                action = "START"
            }

            // Start the service
            try {
                // A failed start is only logged, so the widget keeps its text while the service
                // does not run.
                ContextCompat.startForegroundService(context, serviceIntent)
            } catch (e: Exception) {
                Log.d("widget", "onUpdate: $e")
            }
        } else {
            val serviceIntent = Intent(context, TemperatureMonitoringService::class.java).apply {
                action = "START"
            }

            // Start the service
            try {
                context.startService(serviceIntent)
            } catch (e: Exception) {
                Log.d("widget", "onUpdate: $e")
            }
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Stop the monitoring service when no widgets remain
        val ids = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, TemperatureAppWidget::class.java)).size
        // The count is of this provider's widgets left after the deletion; only at zero does the
        // service get the STOP action.
        if (ids == ZERO) {
            val serviceIntent = Intent(context, TemperatureMonitoringService::class.java)
            serviceIntent.action = "STOP"
            // Stop the service
            context.startService(serviceIntent)
        }
    }

    override fun onDisabled(context: Context) {
    }
}
