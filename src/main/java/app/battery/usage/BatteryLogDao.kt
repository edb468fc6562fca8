package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase as AppDatabase
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog

/**
 * Holds the AppDatabase it is given; BatteryLogDao_Impl runs the queries on it.
 */
abstract class BatteryLogDao(val database: AppDatabase) {

    abstract suspend fun getFilteredBatteryLogs(start: Long, end: Long): List<BatteryLog>

    abstract suspend fun insert(log: BatteryLog)
}
