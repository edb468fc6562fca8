package app.battery.usage

import app.db.shared.SchemaOpenDelegate
import app.db.shared.SettingsRoundRectHelper
import app.util.ColumnInfo
import app.util.TableInfo
import database.AdRevenueTracker
import schema.TableInfoReader
import scope.ScopeHolder
import sqlite.RequestEvent
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase_Impl

/**
 * The first hash string must equal the identity_hash inserted into room_master_table in
 * createAllTables.
 */
class BatteryLogOpenCallback(val database: BatteryLogDatabase_Impl) : SchemaOpenDelegate(1, "f7bff11947bb422d74c700d951d9140b", "9ba8f4304d8a7a9990ffdd44e87a7cfd") {
  public override fun createAllTables(connection: RequestEvent) {
    // IF NOT EXISTS lets this run again without error when the table already exists.
    AdRevenueTracker.execSql(connection, "CREATE TABLE IF NOT EXISTS `battery_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `battery` INTEGER NOT NULL, `time` INTEGER NOT NULL)")
    AdRevenueTracker.execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // INSERT OR REPLACE on the fixed id 42 keeps a single row holding the current hash.
    AdRevenueTracker.execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7bff11947bb422d74c700d951d9140b')")
  }

  public override fun dropAllTables(connection: RequestEvent) {
    AdRevenueTracker.execSql(connection, "DROP TABLE IF EXISTS `battery_log`")
  }

  public override fun onPreMigrate(connection: RequestEvent) {
    ScopeHolder.onOpen(connection)
  }

  public override fun onPostMigrate(connection: RequestEvent) {
  }

  public override fun onOpen(connection: RequestEvent) {
    database.checkAndInit(connection)
  }

  public override fun onCreate(connection: RequestEvent) {
  }

  public override fun validateMigration(connection: RequestEvent): SettingsRoundRectHelper {
    // LinkedHashMap keeps the columns in insertion order, which is the order shown in the Expected
    // text.
    val columns: MutableMap<String, ColumnInfo> = LinkedHashMap<String, ColumnInfo>()
    columns.put("id", ColumnInfo(1, "id", "INTEGER", null, true, 1))
    columns.put("battery", ColumnInfo(0, "battery", "INTEGER", null, true, 1))
    columns.put("time", ColumnInfo(0, "time", "INTEGER", null, true, 1))
    val foreignKeys: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
    val indices: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
    val _info: TableInfo = TableInfo("battery_log", columns, foreignKeys, indices)
    val _existing: TableInfo = TableInfoReader.readTable(connection, "battery_log")
    // Any difference in columns, foreign keys or indices from the table read on disk fails
    // validation. The message carries both descriptions.
    if (!_info.equals(_existing)) {
      return SettingsRoundRectHelper(false,
          "battery_log(com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog).\n" +
              " Expected:\n" + _info + "\n" +
              " Found:\n" + _existing)
    }
    return SettingsRoundRectHelper(true, null)
  }
}
