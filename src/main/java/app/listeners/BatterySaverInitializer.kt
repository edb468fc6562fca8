/*
 * Sets up the battery fragment's preference-driven state by copying the battery_saver flag from
 * the app_data store into autoRotateChecked and fetching the notification manager. The flag
 * defaults to false when preferences are null.
 */
package app.listeners

import android.app.NotificationManager
import android.content.Context
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment

class BatterySaverInitializer(private val fragment: BatteryFragment) {
    fun run() {
        fragment.autoRotateChecked = fragment.preferences?.let { (it.context as Context).getSharedPreferences("app_data", 0).getBoolean("battery_saver", false) } ?: false
        fragment.notificationManager = fragment.context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Once registered, the fragment's prefChangeListener hears later writes to the same
        // app_data store.
        fragment.activity?.getSharedPreferences("app_data", 0)?.registerOnSharedPreferenceChangeListener(fragment.prefChangeListener)
        fragment.preferences?.let { (it.context as Context).getSharedPreferences("app_data", 0).getString("temperatureUnit", "°C") as String }
    }
}
