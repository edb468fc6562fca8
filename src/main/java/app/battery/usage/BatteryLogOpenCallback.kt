/*
 * Room's open delegate for the battery_log table at schema version 1. It creates, drops and
 * validates that table, and it passes each opened connection to the database's checkAndInit. Room
 * calls createAllTables for a fresh file, onValidateSchema to compare the stored table with the
 * expected shape, and dropAllTables when it rebuilds destructively.
 */
package app.battery.usage

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase_Impl

class BatteryLogOpenCallback(val database: BatteryLogDatabase_Impl) : RoomOpenDelegate(1, "f7bff11947bb422d74c700d951d9140b", "9b83ec85d7d6acda212c51b49978ce3b") {
  public override fun createAllTables(connection: SQLiteConnection) {
    connection.execSQL("CREATE TABLE IF NOT EXISTS `battery_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `battery` INTEGER NOT NULL, `time` INTEGER NOT NULL)")
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // The row written here carries the same hash as the first constructor argument, and Room
    // compares the stored value with it when it opens the file.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7bff11947bb422d74c700d951d9140b')")
  }

  public override fun dropAllTables(connection: SQLiteConnection) {
    // Only battery_log is dropped; room_master_table is left in place.
    connection.execSQL("DROP TABLE IF EXISTS `battery_log`")
  }

  public override fun onPreMigrate(connection: SQLiteConnection) {
    dropFtsSyncTriggers(connection)
  }

  public override fun onPostMigrate(connection: SQLiteConnection) {
  }

  public override fun onOpen(connection: SQLiteConnection) {
    database.checkAndInit(connection)
  }

  public override fun onCreate(connection: SQLiteConnection) {
  }

  public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
    val columns: MutableMap<String, TableInfo.Column> = LinkedHashMap<String, TableInfo.Column>()
    // Every column is expected to be NOT NULL with no default. Only id has primary-key position 1;
    // the others have 0.
    columns.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    columns.put("battery", TableInfo.Column("battery", "INTEGER", true, 0, null, 1))
    columns.put("time", TableInfo.Column("time", "INTEGER", true, 0, null, 1))
    val foreignKeys: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
    val indices: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
    val _info: TableInfo = TableInfo("battery_log", columns, foreignKeys, indices)
    val _existing: TableInfo = TableInfo.read(connection, "battery_log")
    // Validation fails if any column differs in name, type, nullability or key position, and the
    // message shows both shapes.
    if (!_info.equals(_existing)) {
      return RoomOpenDelegate.ValidationResult(false,
          "battery_log(com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog).\n" +
              " Expected:\n" + _info + "\n" +
              " Found:\n" + _existing)
    }
    return RoomOpenDelegate.ValidationResult(true, null)
  }
}
