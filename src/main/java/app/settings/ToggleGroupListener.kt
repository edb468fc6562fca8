/*
 * Saves the temperature unit picked in a MaterialButtonToggleGroup, with check 0 for the settings
 * screen and any other value for the temperature screen. Only a checked button that the user
 * pressed is handled, so programmatic checks and the uncheck event of the other button are
 * ignored. The unit is stored as the button's text under temperatureUnit.
 */
package app.settings

import androidx.fragment.app.Fragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * fragment must be a SettingFragment when check is 0 and a TemperatureFragment otherwise, or the
 * cast below throws.
 */
class ToggleGroupListener(val fragment: Fragment,val check:Int):
    MaterialButtonToggleGroup.OnButtonCheckedListener {
    override fun onButtonChecked(
        group: MaterialButtonToggleGroup,
        checkedId: Int,
        isChecked: Boolean
    ) {
        when (check) {
            0 -> {
                group.findViewById<MaterialButton>(checkedId).let { btn ->
                    if (btn.isPressed && isChecked) {
                        (fragment as SettingFragment).settingsPrefs?.put(btn.text.toString(),"temperatureUnit")
                        // Any text other than °C is logged as Fahrenheit.
                        if(btn.text.toString() == "°C"){
                            AnalyticsTracker.logEvent("temperature_unit_C")
                        }else{
                            AnalyticsTracker.logEvent("temperature_unit_F")
                        }
                    }
                }
            }
            else -> {
                group.findViewById<MaterialButton>(checkedId).let { btn ->
                    if (btn.isPressed && isChecked) {
                        (fragment as TemperatureFragment).temperaturePrefs?.put(btn.text.toString(), "temperatureUnit")
                        // The field is set before onUnitChanged runs, so the callback sees the new
                        // unit; a null callback is skipped.
                        fragment.temperatureUnit = btn.text.toString()
                        // Notify the fragment that the unit changed
                        fragment.onUnitChanged?.invoke()
                        if(btn.text.toString() == "°C"){
                            AnalyticsTracker.logEvent("temperature_unit_C")
                        }else{
                            AnalyticsTracker.logEvent("temperature_unit_F")
                        }
                    }
                }
            }

        }
    }


}
