/*
 * Supplies Room's concrete setup for BatteryLogDatabase. Invalidation tracking covers only the
 * battery_log table, and schema opening is handed to BatteryLogOpenCallback. It declares no
 * auto-migrations, and its single DAO is built on the first batteryLogDao call and reused.
 */
package com.obbetor.devicetemperaturemonitor.presentation.battery.usage

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.battery.usage.BatteryLogDao
import batterylog.BatteryLogDao_Impl
import app.battery.usage.BatteryLogOpenCallback
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "RedundantUnitReturnType")
public class BatteryLogDatabase_Impl : BatteryLogDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still create just one
   * BatteryLogDao_Impl.
   */
  private val daoLazy: Lazy<BatteryLogDao> = lazy { BatteryLogDao_Impl(this) }

  /**
   * The two empty maps declare no shadow tables and no views, so observers hear only about writes
   * to battery_log.
   */
  override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
      this,
      LinkedHashMap<String, String>(),
      LinkedHashMap<String, Set<String>>(),
      "battery_log",
  )

  override fun createOpenDelegate(): RoomOpenDelegate = BatteryLogOpenCallback(this)

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList<Migration>()

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = LinkedHashSet<KClass<out AutoMigrationSpec>>()

  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _map = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    // The DAO is listed with an empty list, meaning it requires no type converters.
    _map.put(BatteryLogDao::class, emptyList())
    return _map
  }

  override fun batteryLogDao(): BatteryLogDao = daoLazy.value

  fun checkAndInit(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

  /**
   * Deletes all rows from battery_log, the only table named.
   */
  override fun clearAllTables() = performClear(false, "battery_log")
}
