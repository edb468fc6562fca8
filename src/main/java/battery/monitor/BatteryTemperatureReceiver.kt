/*
 * Reads each battery broadcast's temperature, passes it to the onTemperatureChange callback,
 * stores it in preferences and, when showAlwaysOn is set, starts TemperatureMonitoringService with
 * an UPDATE intent. That intent carries the temperature, an alert threshold parsed from a
 * unit-specific string array, the unit, the battery percent and plug state flags. Plug transitions
 * are detected by comparing the status with AdConfig.batteryStatus, which is shared static state
 * outside any one receiver. A per-instance timestamp limits the database logging flag to at most
 * once an hour.
 */
package battery.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.util.Log
import android.widget.Toast
import app.state2.PreferenceStore as ThemePreferences
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import app.util.ViewExtensions

internal class BatteryTemperatureReceiver(
    private val onTemperatureChange: (String) -> Unit
) : BroadcastReceiver() {

    /**
     * Rebuilt from the received context on every broadcast.
     */
    private lateinit var sp: ThemePreferences
    /**
     * Starting at 0 makes the first battery change on each new instance set shouldLogDatabase to
     * true.
     */
    private var lastLogTime: Long = 0
    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private val intervalMs = 1 * 60 * 60 * 1000

    override fun onReceive(context: Context?, intent: Intent?) {
        sp = ThemePreferences(context!!)
        var shouldLogDatabase = false
        var isUnplugged = false
        var isPlugged = false


        val lastStatus = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
        // Flags are set only when the status differs from the stored one, e.g. discharging (3) to
        // charging (2) sets isPlugged; a repeated status leaves both flags false.
        if(lastStatus != AdConfig.batteryStatus){
            intent?.getIntExtra(BatteryManager.EXTRA_STATUS, 0).apply {
                isPlugged = this == BatteryManager.BATTERY_STATUS_CHARGING || this == BatteryManager.BATTERY_STATUS_FULL
                isUnplugged = !isPlugged

                // With a null intent the stored status becomes 10.
                AdConfig.batteryStatus = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, 0) ?: 10
            }
        }

        if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
            val isCharging =
                status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

            // A missing or zero temperature extra shows a toast and falls back to "0".
            val temperature = try {
                readTemperature(intent)
            } catch (ignored: IllegalStateException) {
                Toast.makeText(context, "Battery temperature not available.", Toast.LENGTH_SHORT).show()
                "0"
            }
            try {
                // Exceptions from the callback are logged so the preference and service steps
                // still run.
                onTemperatureChange(temperature)
            }catch (e: java.lang.Exception){
                Log.d("find",e.toString())
            }
            // readTemperature returns whole-degree digits, so toInt() succeeds, e.g. "31" is
            // stored as 31.
            sp.saveInt(temperature.toInt(), "currentTemperature")
            val selectedUnit = sp.getString("temperatureUnit", "°C")
            val unitSetting = sp.getInt("heatingAlert", 3)
            // The heatingAlert index, 3 by default, picks an entry from the Celsius or Fahrenheit
            // array, depending on the saved unit.
            val unitText = if (selectedUnit == "°C") context.resources.getStringArray(R.array.celsius_values)
                .toList() else context.resources.getStringArray(R.array.fahrenheit_values).toList()
            val effectiveindex = if (unitSetting != -1) unitSetting else -1
            val batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Level 45 with scale 100 gives 45 percent.
            val batteryPercent = ((batteryLevel / batteryScale.toFloat()) * 100).toInt()


            val currentTime = System.currentTimeMillis()
            val timeDifference = currentTime - lastLogTime

            // Check if the interval has passed
            shouldLogDatabase = if (timeDifference >= intervalMs) {
                // Reset lastLogTime to the current time
                lastLogTime = currentTime
                true
            } else {
                false
            }


            // The chosen entry keeps only digits and minus signs, e.g. "45°C" gives 45; an
            // out-of-range index or a blank result gives 0, and parse errors are logged and give
            // 0.
            val userSetConditionTemperature = if (effectiveindex != -1) {
                try {
                    unitText.getOrNull(effectiveindex)
                        ?.replace(Regex("[^-\\d]"), "")
                        ?.trim()
                        ?.replace(".", "")  // Remove any period (".")
                        ?.takeIf { it.isNotBlank() }
                        ?.toInt() ?: 0
                } catch (e: Throwable) {
                    ViewExtensions.logException("tag", e)
                    0
                }
            } else {
                0
            }

            try {
                val isAlwaysOnActive = sp.getBoolean("showAlwaysOn", false)
                val serviceIntent = Intent(context, TemperatureMonitoringService::class.java).apply {
                    action = "UPDATE"
                    putExtra("temperature", temperature.toInt())
                    putExtra("userCondition", userSetConditionTemperature)
                    putExtra("unit", selectedUnit)
                    putExtra("batteryPercent", batteryPercent)
                    putExtra("chargingStatus", isCharging)
                    putExtra("PluggedIn", isPlugged)
                    putExtra("unPlugged", isUnplugged)
                    putExtra("shouldLogDatabase", shouldLogDatabase)
                }
                // The service is started only when showAlwaysOn is true; any throwable from
                // building or starting it is logged and ignored.
                if (isAlwaysOnActive) {
                    context.startService(serviceIntent)
                }
            } catch (e: Throwable) {
                ViewExtensions.logException("tag", e)
            }
        }
    }

    companion object {
        @Throws(IllegalStateException::class)
        fun readTemperature(batteryStatus: Intent): String {
            val temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
            if (temp == 0) {
                throw IllegalStateException("Battery temperature not available.")
            }
            return (temp.toFloat() / 10).toString().run {
                when {
                    contains(".") -> substringBefore(".")
                    contains(",") -> substringBefore(",")
                    else -> this
                }
            }
        }
    }
}
