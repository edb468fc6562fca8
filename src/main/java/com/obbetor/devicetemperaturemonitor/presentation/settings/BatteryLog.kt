package com.obbetor.devicetemperaturemonitor.presentation.settings

/**
 * One row of battery_log: the battery level (battery) read at time (timestamp, ms).
 */
data class BatteryLog(val id: Long, val battery: Int, val timestamp: Long) {
    val value: Float get() = battery.toFloat()
}
