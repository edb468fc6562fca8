/*
 * Receives broadcasts and routes each one by an int kind fixed at construction, casting target to
 * whatever that kind needs. Kind 0 turns power connect and disconnect actions into a
 * MonitoringCallback call. Kind 1 launches a status update coroutine on one BatteryViewModel, and
 * kind 2 reads battery extras and writes formatted text into LiveData fields of another view
 * model. Kind 3 only asks a presenter to refresh, and any other kind ignores the broadcast.
 */
package battery.monitor

import com.obbetor.devicetemperaturemonitor.R
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.charging.ui.BatteryStatusUpdater
import app.charging.ui.BatteryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import app.service.tasks.MonitoringCallback
import presenter.BatteryPresenter

// kind selects which receiver behaviour handles the broadcast for target.
internal class BatteryStatusReceiver : BroadcastReceiver {

    private val kind: Int
    private val target: Any?

    constructor(target: Any?, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Fixes kind to 0, so broadcasts go to the power connect and disconnect handling.
     */
    constructor(onPluggedChanged: MonitoringCallback) : super() {
        kind = 0
        target = onPluggedChanged
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val target = this.target
        when (kind) {
            0 -> {
                val action = intent?.action
                if (action != null) {
                    val onPluggedChanged = target as MonitoringCallback
                    // The callback gets false on connect and true on disconnect; any other action
                    // is ignored.
                    when (action) {
                        Intent.ACTION_POWER_CONNECTED ->{
                            onPluggedChanged(false)
                        }
                        Intent.ACTION_POWER_DISCONNECTED ->{
                            onPluggedChanged(true)
                        }
                    }
                }
            }
            1 -> {
                // Kinds 1 and 2 require a non-null intent.
                val present = intent!!.getBooleanExtra("present", false)
                val plugged = intent.getIntExtra("plugged", -1)
                val status = intent.getIntExtra("status", 0)
                val voltage = intent.getIntExtra("voltage", 0)
                val health = intent.getIntExtra("health", 0)
                // Nothing is launched when no battery is present; the coroutine runs on the main
                // dispatcher inside viewModelScope, so it stops when the view model is cleared.
                if (present) {
                    val updater = target as BatteryViewModel
                    updater.viewModelScope.launch(Dispatchers.Main) {
                        BatteryStatusUpdater(updater, status, health, voltage).update()
                    }
                }
            }
            2 -> {
                val present = intent!!.getBooleanExtra("present", false)
                val technology = intent.getStringExtra("technology")
                val scale = intent.getIntExtra("scale", -1)
                val health = intent.getIntExtra("health", 0)
                val level = intent.getIntExtra("level", -1)
                val voltage = intent.getIntExtra("voltage", 0)
                val temperature = intent.getIntExtra("temperature", 0)
                val status = intent.getIntExtra("status", 0)
                val viewModel = target as app.battery.usage.BatteryViewModel
                // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING; every other status,
                // including full (5), sets charging to false.
                if (status != 2) {
                    viewModel.chargingLiveData.value = false
                } else {
                    viewModel.chargingLiveData.value = true
                }
                // The temperature extra is in tenths of a degree Celsius, e.g. 315 gives 31.5 °C
                // and 1.8 × 31.5 + 32 = 88.7 °F.
                val celsius = temperature / 10.0f
                val fahrenheit = 1.8f * celsius + 32.0f
                if (present) {
                    // Level 45 with scale 100 gives 45, level 3 with scale 4 gives 75; a missing
                    // level (-1) or a scale of 0 or less gives 0 instead of dividing by zero.
                    val percent = if (level >= 0 && scale > 0) level * 100 / scale else 0
                    viewModel.levelText.value = percent.toString()
                    viewModel.technologyText.value = technology
                    viewModel.batteryLevel.value = percent
                    // Voltage arrives in millivolts, so 4012 becomes "4.0"; Locale.US keeps the
                    // decimal separator a dot.
                    viewModel.voltage.value = String.format(Locale.US, "%.1f", voltage / 1000.0)
                    var healthText = viewModel.getApplication<Application>().getString(R.string.unknown)
                    // Codes 2 to 6 are BatteryManager good, overheat, dead, over voltage and
                    // unspecified failure; any other code, such as cold (7), keeps the unknown
                    // text.
                    when (health) {
                        2 -> healthText = viewModel.getApplication<Application>().getString(R.string.good_health)
                        3 -> healthText = viewModel.getApplication<Application>().getString(R.string.over_heat)
                        4 -> healthText = viewModel.getApplication<Application>().getString(R.string.status_dead)
                        5 -> healthText = viewModel.getApplication<Application>().getString(R.string.batt_over_voltage)
                        6 -> healthText = viewModel.getApplication<Application>().getString(R.string.unspecified_failure)
                    }
                    viewModel.healthText.value = healthText
                    viewModel.tempText.value = String.format(Locale.US, "%.1f", celsius)
                    // statusLiveData receives the same Celsius text that was just written to
                    // tempText.
                    viewModel.statusLiveData.value = viewModel.tempText.value
                    viewModel.fahrenheitText.value = String.format(Locale.US, "%.1f", fahrenheit)
                }
            }
            3 -> {
                (target as BatteryPresenter).refresh()
            }
        }
    }
}
