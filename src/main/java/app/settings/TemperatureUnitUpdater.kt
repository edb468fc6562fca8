/*
 * Reads the unit in the caller's context, then moves to Dispatchers.Main for all view work. There
 * it checks the toggle button whose text equals the unit and relabels the card header through
 * setUnitLabel.
 */
package app.settings

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks the stored "temperatureUnit" ("°C" unless set) on the unit toggle and labels the card.
 */
class TemperatureUnitUpdater(val fragment: SettingFragment, val unitCard: SettingsBinding.Pair) {
    suspend fun update() {
        val unit = fragment.settingsPrefs?.getString("temperatureUnit", "°C") ?: "°C"
        withContext(Dispatchers.Main) {
            // The pair's first view must be a MaterialButtonToggleGroup whose children are all
            // MaterialButtons, or these casts throw.
            val group = unitCard.first as MaterialButtonToggleGroup
            for (i in 0 until group.childCount) {
                val button = group.getChildAt(i) as MaterialButton
                // If no button's text equals the stored string, no button is checked here.
                if (button.text.toString() == unit) group.check(button.id)
            }
            fragment.setUnitLabel(unitCard.headerText, unit)
        }
    }
}
