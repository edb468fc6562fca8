/*
 * Turns the raw battery status and health codes passed in into display strings and writes them,
 * along with a computed power figure, into the LiveData fields of the shared BatteryViewModel. One
 * call to update sets statusText, healthText, powerText and typeText in that order. The power
 * figure uses the view model's currentNow as it stands at the moment of the call.
 */
package app.charging.ui

import android.app.Application
import android.os.BatteryManager
import com.obbetor.devicetemperaturemonitor.R

class BatteryStatusUpdater(
    private val batteryViewModel: BatteryViewModel,
    private val status: Int,
    private val health: Int,
    private val voltage: Int
) {
        fun update() {
            val application = batteryViewModel.getApplication<Application>()
            batteryViewModel.statusText.value = application.getString(
                when (status) {
                    2 -> R.string.charging
                    4, 8 -> R.string.not_charging
                    3 -> R.string.discharging
                    1 -> R.string.unknown_status
                    else -> R.string.not_available
                }
            )
            batteryViewModel.healthText.value = application.getString(
                when (health) {
                    2 -> R.string.good_health
                    3 -> R.string.over_heat
                    4 -> R.string.status_dead
                    5 -> R.string.batt_over_voltage
                    else -> R.string.not_available
                }
            )
            val powerText =
                if (health == BatteryManager.BATTERY_HEALTH_GOOD) "${(voltage * batteryViewModel.currentNow) / 1000000} Watts" else "N/A"
            batteryViewModel.powerText.value = powerText
            // Health 4 (dead) uses a literal "N/A" rather than a string resource.
            val typeText = when (health) {
                2 -> application.getString(R.string.battery_type)
                3 -> application.getString(R.string.overheated)
                4 -> "N/A"
                5 -> application.getString(R.string.battery_type)
                else -> application.getString(R.string.not_available)
            }
            batteryViewModel.typeText.value = typeText
        }
}
