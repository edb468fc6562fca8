/*
 * Room implementation of PurchaseDatabase. It wires the DAO to this database on first use, builds
 * the SQLite open helper from Room's configuration and tracks changes to the one table
 * purchased_products. It declares no type converters, auto-migration specs or auto-migrations, and
 * clearing empties purchased_products.
 */
package com.obbetor.iap.billing.helper.billingPrefernces

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.PurchaseDao
import dbcallbacks.PurchaseDatabaseOpenDelegate
import dbstatements.DaoStatement
import java.util.Collections

@Suppress("ktlint:standard:no-wildcard-imports", "ktlint:standard:property-naming")
public class PurchaseDatabase_Impl : PurchaseDatabase() {
  /**
   * The DAO is built on the first purchaseDao() call and gets this database and a DaoStatement
   * insertion adapter before it is returned.
   */
  private val _purchaseDao: Lazy<PurchaseDao> = lazy {
    val dao = PurchaseDao()
    dao.database = this
    dao.insertionAdapter = DaoStatement(this, 7)
    dao
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper with PurchaseDatabaseOpenDelegate receives the create and open callbacks, and
    // the configured factory wraps it in the actual SQLite helper.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
        PurchaseDatabaseOpenDelegate(this), "af808770a8f0d84acb1c2962c8dbd2f1",
        "7f76dabb16a5722c5b31388286638e25")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The non-null assertion throws if the configuration has no open-helper factory.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory!!.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    // Only purchased_products is observed, and the empty maps mean there are no shadow tables or
    // views.
    return InvalidationTracker(this,
        _shadowTablesMap, _viewTables, "purchased_products")
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>>
      {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    // PurchaseDao is mapped to an empty list, so it needs no type converters.
    _typeConvertersMap.put(PurchaseDao::class.java,
        Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>>
      {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  public override fun purchaseDao(): PurchaseDao = _purchaseDao.value

  public override fun clearAllTables() {
    // false tells Room there are no foreign keys to handle while it deletes the rows of
    // purchased_products.
    super.performClear(false, "purchased_products")
  }
}
