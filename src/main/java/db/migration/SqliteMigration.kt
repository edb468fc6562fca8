/*
 * Base for a schema migration from startVersion to endVersion. Subclasses implement onMigrate, and
 * migrate runs it against the Database of a SqliteConnection.
 */
package db.migration

import app.sqlite.SqliteConnection
import sqlitedb.Database
import sqlitedriver.RequestEvent

abstract class SqliteMigration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int,
) {

    abstract fun onMigrate(db: Database)

    fun migrate(connection: RequestEvent) {
        if (connection is SqliteConnection) {
            onMigrate(connection.database)
        } else {
            throw y8.m_2(
                "Migration functionality with a provided SQLiteDriver requires overriding the " +
                    "migrate(SQLiteConnection) function.",
                0
            )
        }
    }
}
