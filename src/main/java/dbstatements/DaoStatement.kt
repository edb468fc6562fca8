/*
 * Writes a PurchaseRecord into purchased_products through Room's insertion adapter. createQuery
 * gives the SQL with twelve placeholders, and bind fills them in column order. A row whose id
 * already exists is replaced.
 */
package dbstatements

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import record.PurchaseRecord

/**
 * The insert statement of purchased_products (kind 7 in PurchaseDatabase_Impl).
 */
class DaoStatement(database: RoomDatabase, val kind: Int) : EntityInsertionAdapter<PurchaseRecord>(database) {
    /**
     * nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id: a
     * record built with id 0 gets a fresh row, while id 5 replaces row 5.
     */
    override fun createQuery() =
        "INSERT OR REPLACE INTO `purchased_products` (`id`,`purchaseToken`,`productId`,`basePlanId`,`offerId`,`title`,`productType`,`orderId`,`price`,`priceMicro`,`currencyCode`,`purchaseTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Indexes are 1-based and must match the column list in createQuery; the three nullable fields
     * go through bindText.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: PurchaseRecord) {
        statement.bindLong(1, entity.id.toLong())
        bindText(statement, 2, entity.purchaseToken)
        statement.bindString(3, entity.productId)
        statement.bindString(4, entity.basePlanId)
        bindText(statement, 5, entity.offerId)
        statement.bindString(6, entity.title)
        statement.bindString(7, entity.productType)
        bindText(statement, 8, entity.orderId)
        statement.bindString(9, entity.price)
        statement.bindLong(10, entity.priceMicro)
        statement.bindString(11, entity.currencyCode)
        statement.bindLong(12, entity.purchaseTime)
    }

    /**
     * bindString takes no null, so a missing value is bound as NULL instead.
     */
    private fun bindText(statement: SupportSQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }
}
