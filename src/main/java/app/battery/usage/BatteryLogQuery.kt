/*
 * Reads the battery_log rows whose time lies in an inclusive range, oldest first, as a callable
 * object that runs on a SQLite connection. It binds both bounds, maps each row into a BatteryLog
 * entry and closes the statement in a finally block.
 */
package app.battery.usage

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog as BatteryLogEntry

class BatteryLogQuery(val startTime: Long, val endTime: Long) : (SQLiteConnection) -> ArrayList<BatteryLogEntry> {
    override fun invoke(_connection: SQLiteConnection): ArrayList<BatteryLogEntry> {
        val _stmtQuery = _connection.prepare("SELECT * FROM battery_log WHERE time BETWEEN ? AND ? ORDER BY time ASC")
        val _result = ArrayList<BatteryLogEntry>()
        try {
            _stmtQuery.bindLong(1, startTime)
            // BETWEEN includes both ends: with 1,000 and 2,000 bound, rows at time 1,000 and 2,000
            // are returned. If the start is greater than the end, the list comes back empty.
            _stmtQuery.bindLong(2, endTime)
            val _colId = getColumnIndexOrThrow(_stmtQuery, "id")
            val _colBattery = getColumnIndexOrThrow(_stmtQuery, "battery")
            val _colTime = getColumnIndexOrThrow(_stmtQuery, "time")
            while (_stmtQuery.step()) {
                val _item: BatteryLogEntry
                val _tmpId: Long
                _tmpId = _stmtQuery.getLong(_colId)
                val _tmpBattery: Int
                // battery is stored as INTEGER and read as a Long, then narrowed to Int.
                _tmpBattery = _stmtQuery.getLong(_colBattery).toInt()
                val _tmpTime: Long
                _tmpTime = _stmtQuery.getLong(_colTime)
                _item = BatteryLogEntry(_tmpId,_tmpBattery,_tmpTime)
                _result.add(_item)
            }
        } finally {
            // The statement is closed even when binding, column lookup or stepping throws.
            _stmtQuery.close()
        }
        return _result
    }
}
