/*
 * Statement for SQL that returns no rows. step executes the compiled statement once and reports no
 * row. The column getters throw, bindLong passes through to the compiled statement, and close
 * releases it. Each member except reset and close calls checkClosed first.
 */
package app.sqlite

import database.Database
import errors.AdRevenueTracker

class SqliteNoRowStatement(
    db: Database,
    sql: String
) : Config(db, sql) {

    /**
     * Compiled when the object is built. bindLong fills it and step executes it.
     */
    val statement = db.compileStatement(sql)

    override fun reset() {
        // no-op, there is no row already
    }

    override fun step(): Boolean {
        checkClosed()
        statement.delegate.execute()
        // Always false, so a caller looping while step() returns true executes the statement
        // exactly once.
        return false
    }

    override fun getLong(i: Int): Long {
        checkClosed()
        // There is never a current row to read, so this throws instead of returning a value.
        // getColumnName, getText and isNull do the same.
        AdRevenueTracker.throwSqliteException(21, "no row")
    }

    override fun bindLong(i: Int, l: Long) {
        checkClosed()
        statement.bindLong(i, l)
    }

    override fun getColumnCount(): Int {
        checkClosed()
        // Reporting zero columns lets callers skip the column getters.
        return 0
    }

    override fun getColumnName(i: Int): String {
        checkClosed()
        AdRevenueTracker.throwSqliteException(21, "no row")
    }

    override fun getText(i: Int): String {
        checkClosed()
        AdRevenueTracker.throwSqliteException(21, "no row")
    }

    override fun isNull(i: Int): Boolean {
        checkClosed()
        AdRevenueTracker.throwSqliteException(21, "no row")
    }

    override fun close() {
        statement.close()
        // The flag is set after the statement is closed, so any later call except reset fails in
        // checkClosed.
        isClosed = true
    }
}
