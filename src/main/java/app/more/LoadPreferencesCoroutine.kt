/*
 * Reads the More screen's stored settings from the app_data preferences into fragment fields, then
 * registers the fragment's prefsListener so later changes reach it. Each read goes through
 * notificationHelper's context, so when notificationHelper is null the fields keep their current
 * values and pendingMessage becomes null.
 */
package app.more

import android.content.Context
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

suspend fun loadPreferences(fragment: MoreFragment) {
    // The defaults of 80 and 20 apply until a threshold is saved; these keys match those the
    // slider listeners pass to save.
    fragment.notificationHelper?.let { fragment.maxPercent = it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("battery_full_threshold", 80) }
    fragment.notificationHelper?.let { fragment.minPercent = it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("battery_low_threshold", 20) }
    fragment.notificationHelper?.let {
        fragment.savedTemperatureLevel = it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("heatingAlert", -1)
    }
    fragment.notificationHelper?.let { it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("charger_plugged_notification", false) }
    fragment.notificationHelper?.let { it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("charger_unplugged_notification", false) }
    fragment.notificationHelper?.let { it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("battery_saver", false) }
    fragment.activity?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.registerOnSharedPreferenceChangeListener(fragment.prefsListener)
    // pendingMessage receives the temperature unit, defaulting to °C; the heating slider compares
    // it with °C to pick its label array.
    fragment.pendingMessage = fragment.notificationHelper?.let { it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("temperatureUnit", "°C") as String }
}
