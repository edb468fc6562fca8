package battery.monitor

import V8.F_2
import V8.P
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.X_2
import app.charging.ui.BatteryStatusUpdater
import app.charging.ui.BatteryViewModel
import f1.A_2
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
     * Fixes kind 0, so power connect and disconnect broadcasts reach onPluggedChanged.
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
                    when (action) {
                        // The callback receives false on connect and true on disconnect.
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
                // Kinds 1 and 2, and trackers of every g value, require a non-null intent.
                val present = intent!!.getBooleanExtra("present", false)
                val plugged = intent.getIntExtra("plugged", -1)
                val status = intent.getIntExtra("status", 0)
                val voltage = intent.getIntExtra("voltage", 0)
                // Nothing is updated when the battery is reported absent.
                if (present) {
                    val updater = target as BatteryStatusUpdater
                    F_2.v(X_2.f(updater), P.a, null, {
                        updater.updateBatteryStatus(plugged, status, voltage)
                    }, 2)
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
                val viewModel = target as BatteryViewModel
                // 2 is BatteryManager.BATTERY_STATUS_CHARGING, so a full battery counts as not
                // charging. This runs even when the battery is absent.
                if (status != 2) {
                    viewModel.isCharging.g(false)
                } else {
                    viewModel.isCharging.g(true)
                }
                // The extra is in tenths of a degree, e.g. 312 → 31.2 °C → 88.2 °F.
                val celsius = temperature / 10.0f
                val fahrenheit = 1.8f * celsius + 32.0f
                if (present) {
                    // A missing level or a scale of zero or less gives 0 instead of dividing.
                    // Integer division truncates: 2 of 3 gives 66.
                    val percent = if (level >= 0 && scale > 0) level * 100 / scale else 0
                    viewModel.batteryLevel.g(percent)
                    viewModel.technology.g(technology)
                    // Voltage is in millivolts: 4123 → "4.1". Locale.US keeps "." as the decimal
                    // separator.
                    viewModel.voltage.g(String.format(Locale.US, "%.1f", voltage / 1000.0))
                    var healthText = viewModel.appContext().getString(2132017875)
                    // Health codes 2 to 6 each pick their own string. Any other code keeps the
                    // first one.
                    when (health) {
                        2 -> healthText = viewModel.appContext().getString(2132017422)
                        3 -> healthText = viewModel.appContext().getString(2132017628)
                        4 -> healthText = viewModel.appContext().getString(2132017358)
                        5 -> healthText = viewModel.appContext().getString(2132017630)
                        6 -> healthText = viewModel.appContext().getString(2132017881)
                    }
                    viewModel.health.g(healthText)
                    viewModel.temperatureCelsius.g(String.format(Locale.US, "%.1f", celsius))
                    viewModel.temperatureFahrenheit.g(String.format(Locale.US, "%.1f", fahrenheit))
                }
            }
            3 -> {
                (target as BatteryPresenter).refresh()
            }
            else -> {
                val tracker = target as m1.a_2
                // tracker.g selects the broadcast family: 0 is power and charging, 1 is battery
                // low/okay, and any other value is storage low/ok. Actions outside the family are
                // only logged.
                when (tracker.g) {
                    0 -> {
                        val action = intent!!.action
                        if (action != null) {
                            A_2.e().a(m1.b_2.a, "Received $action")
                            when (action) {
                                "android.intent.action.ACTION_POWER_DISCONNECTED" -> tracker.b(false)
                                "android.os.action.DISCHARGING" -> tracker.b(false)
                                "android.os.action.CHARGING" -> tracker.b(true)
                                "android.intent.action.ACTION_POWER_CONNECTED" -> tracker.b(true)
                            }
                        }
                    }
                    1 -> {
                        if (intent!!.action != null) {
                            A_2.e().a(m1.c_2.a, "Received " + intent.action)
                            when (intent.action) {
                                "android.intent.action.BATTERY_OKAY" -> tracker.b(true)
                                "android.intent.action.BATTERY_LOW" -> tracker.b(false)
                            }
                        }
                    }
                    else -> {
                        if (intent!!.action != null) {
                            A_2.e().a(m1.i_2.a, "Received " + intent.action)
                            when (intent.action) {
                                "android.intent.action.DEVICE_STORAGE_OK" -> tracker.b(true)
                                "android.intent.action.DEVICE_STORAGE_LOW" -> tracker.b(false)
                            }
                        }
                    }
                }
            }
        }
    }
}
