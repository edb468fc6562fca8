/*
 * Passes start and end to the DAO's filtered query and stores the returned list in result for the
 * caller.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog
import kotlin.jvm.internal.Ref

suspend fun loadBatteryLogs(
    result: Ref.ObjectRef<List<BatteryLog>>,
    dao: BatteryLogDao?,
    start: Long,
    end: Long,
) {
    result.element = dao?.getFilteredBatteryLogs(start, end) as MutableList<BatteryLog>
}
