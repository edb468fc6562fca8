/*
 * Wraps a Database as a RequestEvent connection. prepare picks the statement class from the SQL's
 * first keyword, and close closes the underlying database.
 */
package app.sqlite

import connection.RequestEvent
import database.Database

class SqliteConnection(
    val database: Database,
) : RequestEvent {
    override fun prepare(sql: String): Config {
        return when (sql.trim().take(3).uppercase()) {
            // Statements that can return rows start with empty binding arrays
            "SEL", "PRA", "WIT" -> SqliteBindStatement(database, sql).apply {
                bindingTypes = IntArray(0)
                longBindings = LongArray(0)
                doubleBindings = DoubleArray(0)
                stringBindings = emptyArray()
                blobBindings = emptyArray()
            }
            else -> SqliteNoRowStatement(database, sql)
        }
    }

    override fun close() {
        database.close()
    }

}
