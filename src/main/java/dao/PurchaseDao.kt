package dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import record.PurchaseRecord

/**
 * The purchased_products dao; PurchaseDatabase_Impl sets its database and insertion adapter.
 */
class PurchaseDao {
    lateinit var database: RoomDatabase
    lateinit var insertionAdapter: EntityInsertionAdapter<PurchaseRecord>

    fun insert(record: PurchaseRecord) {
        database.runInTransaction { insertionAdapter.insert(record) }
    }

    fun getAll(): List<PurchaseRecord> {
        val records = ArrayList<PurchaseRecord>()
        database.query("SELECT * FROM purchased_products ORDER BY id", null).use { c ->
            while (c.moveToNext()) {
                records.add(
                    PurchaseRecord(
                        c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                        c.getString(6), c.getString(7), c.getString(8), c.getLong(9), c.getString(10), c.getLong(11)
                    )
                )
            }
        }
        return records
    }
}
