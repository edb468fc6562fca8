/*
 * Supplies the schema steps that Room's open helper runs for version 1 of the purchase database.
 * It creates the purchased_products table, records the schema hash Room checks on later opens, and
 * drops the table again when asked.
 */
package dbcallbacks

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Creates purchased_products and the room_master_table row holding PurchaseDatabase_Impl's
 * identity hash.
 */
class PurchaseDatabaseOpenDelegate(val database: RoomDatabase) : RoomOpenHelper.Delegate(1) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        // Columns follow PurchaseRecord in order, and NOT NULL sits exactly on its non-nullable
        // fields.
        db.execSQL("CREATE TABLE IF NOT EXISTS `purchased_products` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `purchaseToken` TEXT, `productId` TEXT NOT NULL, `basePlanId` TEXT NOT NULL, `offerId` TEXT, `title` TEXT NOT NULL, `productType` TEXT NOT NULL, `orderId` TEXT, `price` TEXT NOT NULL, `priceMicro` INTEGER NOT NULL, `currencyCode` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps one master row, so running this again overwrites the hash rather
        // than failing.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af808770a8f0d84acb1c2962c8dbd2f1')")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Only purchased_products is dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `purchased_products`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {}
}
