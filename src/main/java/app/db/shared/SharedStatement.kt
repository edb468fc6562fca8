package app.db.shared

import androidx.room.RoomDatabase
import java.util.concurrent.atomic.AtomicBoolean

public abstract class SharedStatement(
    @JvmField public val database: RoomDatabase,
) {
    // Statement created on first use and reused while it is not in use.
    @JvmField
    public val statement: Lazy<Any?> = lazy(ThunkInvoker(this, 0))
    /**
     * Atomic boolean (CAS) used for guaranteeing that we create a single statement instance
     * if there is no collision with other thread/coroutine.
     */
    @JvmField
    public val statementInUse = AtomicBoolean(false)

    /**
     * Returns the statement to be used for running the query.
     *
     * If the statement has not been used before, it will be used and cached for next usage,
     * otherwise this will return a new statement.
     */
    public fun acquire(): Q0.j {
        database.a()
        // Only one holder at a time gets the cached statement. A concurrent caller gets a fresh
        // one instead of waiting.
        return if (statementInUse.compareAndSet(false, true)) {
            statement.value as Q0.j
        } else {
            createStatement()
        }
    }

    /**
     * Creates and returns a statement to run the query managed by this class.
     *
     * @return A new statement instance ready to be used.
     */
    public fun createStatement(): Q0.j {
        val sql = createSql()
        database.a()
        database.b()
        return database.j().P().L(sql)
    }

    /**
     * Called when a managed statement is released.
     *
     * @param statement The statement to release.
     */
    public fun release(statement: Q0.j) {
        // Comparison is by identity, so only releasing the cached statement frees the slot. Fresh
        // statements do not change the flag. Reading value here creates the cached statement if it
        // does not exist yet.
        if (statement === this.statement.value) {
            statementInUse.set(false)
        }
    }

    /**
     * Returns the SQL query text to be executed as a result of this Query.
     *
     * @return The SQL query to create a statement for.
     */
    public abstract fun createSql(): String
}
