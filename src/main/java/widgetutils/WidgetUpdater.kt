/*
 * Draws the temperature text into each placed instance of the app's home-screen widget and makes a
 * tap open MainActivity. updateTemperature finds every widget id bound to TemperatureAppWidget and
 * passes each one to updateWidget, which builds fresh RemoteViews and pushes them.
 */
package widgetutils

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.calvitor.tempreturedetector.TemperatureAppWidget
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity

/**
 * Draws the home-screen widget: the battery temperature (Celsius); a tap opens the app.
 */
object WidgetUpdater {
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, text: String) {
        val views = RemoteViews(context.packageName, R.layout.temperature_app_widget)
        // The unit is added only when the text parses as a number, so "31.0" shows as "31.0 °C"
        // and "--" shows unchanged.
        views.setTextViewText(R.id.widgetTemperature, if (text.toFloatOrNull() != null) "$text °C" else text)
        val intent = Intent(context, MainActivity::class.java)
        // Every widget reuses request code 0, so FLAG_UPDATE_CURRENT keeps one shared intent;
        // newer Android requires FLAG_IMMUTABLE.
        views.setOnClickPendingIntent(
            R.id.widgetTemperature,
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Shows the temperature on every placed widget.
     */
    fun updateTemperature(context: Context, text: String) {
        val manager = AppWidgetManager.getInstance(context)
        // With no widget placed, the id list is empty and nothing is drawn.
        for (id in manager.getAppWidgetIds(ComponentName(context, TemperatureAppWidget::class.java))) {
            updateWidget(context, manager, id, text)
        }
    }
}
