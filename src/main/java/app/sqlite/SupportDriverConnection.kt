/*
 * Adapts a DriverClient to DriverConnection. Each useConnection call opens the database from the
 * client's open helper and wraps it in a SqliteConnection and a SqliteTransactor for the caller.
 * close closes that same open helper.
 */
package app.sqlite

import database.SupportDatabase
import driver.DriverConnection
import driver.Transactor
import support.DriverClient

class SupportDriverConnection(val supportDriver: DriverClient) : DriverConnection {
    override suspend fun <R> useConnection(
        readOnly: Boolean,
        function: suspend (Transactor) -> R,
    ): R {
        // The open helper must be a SupportDatabase, and any other type makes this cast throw
        // ClassCastException.
        val sqlTransaction = (supportDriver.openHelper as SupportDatabase)
        val fileName = sqlTransaction.databaseName ?: ":memory:"
        val database = SqliteConnection(sqlTransaction.openDatabase())
        return function(SqliteTransactor(database))
    }

    override fun close() {
        (supportDriver.openHelper as SupportDatabase).close()
    }
}
