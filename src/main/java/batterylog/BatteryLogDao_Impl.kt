/*
 * Room DAO over BatteryLogDatabase. Insert binds a BatteryLog to a prepared INSERT through an
 * adapter, inside a suspending write transaction. The filtered read passes a BatteryLogQuery for
 * the start-to-end range to performSuspending as a read-only block.
 */
package batterylog

import androidx.room.EntityInsertAdapter
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.battery.usage.BatteryLogDao
import app.battery.usage.BatteryLogQuery
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog

@Suppress("UNCHECKED_CAST", "RedundantUnitReturnType", "ClassName")
public class BatteryLogDao_Impl(__db: BatteryLogDatabase) : BatteryLogDao(__db) {
  private val __db: BatteryLogDatabase = __db

  /**
   * An id of 0 becomes NULL, so SQLite assigns the next AUTOINCREMENT id.
   */
  private val __insertAdapterOfBatteryLog: EntityInsertAdapter<BatteryLog> = object : EntityInsertAdapter<BatteryLog>() {
    // INSERT OR ABORT fails the statement on a constraint conflict, such as a duplicate id,
    // instead of replacing the row.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `battery_log` (`id`,`battery`,`time`) VALUES (nullif(?, 0),?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: BatteryLog) {
      // Bind indexes are 1-based and follow the column order id, battery, time.
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.battery.toLong())
      statement.bindLong(3, entity.timestamp)
    }
  }

  public override suspend fun insert(log: BatteryLog): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBatteryLog.insert(_connection, log)
  }

  public override suspend fun getFilteredBatteryLogs(start: Long, end: Long): List<BatteryLog> =
      performSuspending(__db, true, false, BatteryLogQuery(start, end))
}
