/*
 * Runs work against a SqliteConnection inside a database transaction and hands out prepared
 * statements. withTransaction goes to runTransaction, which begins the requested transaction type
 * and calls the block with a TransactorWrapper around this. It marks success only if the block
 * returns normally, and it ends the transaction either way. usePrepared closes each statement once
 * its function finishes.
 */
package app.sqlite

import connection.RequestEvent
import driver.Transactor
import driver.TransactorWrapper
import shared.TransactionDriver
import shared.TransactionType

class SqliteTransactor(val delegate: SqliteConnection) : TransactionDriver, Transactor {
    override suspend fun <R> withTransaction(
        type: TransactionType,
        function: suspend (Transactor) -> R,
    ): R = runTransaction(type, function)

    /**
     * use closes the statement even when function throws.
     */
    override suspend fun <R> usePrepared(sql: String, function: (Config) -> R): R =
        delegate.prepare(sql).use { function(it) }

    override suspend fun inTransaction(): Boolean = delegate.database.inTransaction()


    override fun getConnection(): RequestEvent = delegate

    suspend fun <R> runTransaction(
        type: TransactionType,
        function: suspend (Transactor) -> R,
    ): R {
        val connection = delegate.database
        // The transaction state is queried here; its value is not needed
        connection.inTransaction()
        when (type) {
            TransactionType.DEFERRED -> connection.beginDeferred()
            TransactionType.EXCLUSIVE -> connection.beginExclusive()
            TransactionType.IMMEDIATE -> connection.beginImmediate()
        }
        // If function throws, markSuccessful is skipped but endTransaction in finally still runs,
        // so the transaction ends without being marked successful.
        try {
            val result = function(TransactorWrapper(this, 1))
            connection.markSuccessful()
            return result
        } finally {
            connection.endTransaction()
            connection.inTransaction()
        }
    }
}
