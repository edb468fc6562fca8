/*
 * Copies the heating alert and temperature unit from the app_data preferences into the fragment,
 * then registers the fragment's listener for later changes.
 */
package temperature.callbacks

import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment

class SharedPreferenceLoader(private val fragment: TemperatureFragment) {
    fun load() {
        // Heating alert
        val alert = fragment.preferenceStore?.context?.getSharedPreferences("app_data", 0)?.getInt("heatingAlert", -1)
        // An unset key stores -1 as is, and a missing preference store leaves the current value.
        if (alert != null) fragment.heatingAlert = alert

        // With no preference store the unit becomes null instead of keeping its old value, and an
        // unset key yields °C.
        val unit = fragment.preferenceStore?.let {
            it.context.getSharedPreferences("app_data", 0).getString("temperatureUnit", "°C") as String
        }
        fragment.temperatureUnitSymbol = unit
        
        // Pref listener
        fragment.activity?.getSharedPreferences("app_data", 0)?.registerOnSharedPreferenceChangeListener(fragment.preferenceListener)
    }
}
