// From src/main/java/app/alarm/support/CallbackDispatcher.kt (class CallbackDispatcher(kind)).
// The class also implemented F3.h_2, F3.e_2, Q4.e_2, P3.f_2, q5.a_2 and U0.v_2 (obfuscated library interfaces).
// apply: kind 6 K5.F_2.toByteArray and else the transport_contexts query building I3.j events (Google
// DataTransport's SQLiteEventStore internals); e: Firebase component registrars (AbtRegistrar, L5 executors,
// ExecutorsRegistrar, R4, FirebaseSessionsRegistrar); a/b: q5 callbacks; c: U0 transfer action.

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import java.util.concurrent.ScheduledExecutorService

    /**
     * Chooses by kind. Kind 6 expects a K5.F_2 and returns its byte array. Every other kind
     * expects an open SQLiteDatabase and returns the list built from the query below. An input of
     * the wrong type throws ClassCastException.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            6 -> {
                return (input as K5.F_2).toByteArray()
            }
            else -> {

                // The join with events keeps only transport contexts that have at least one event,
                // and DISTINCT turns a context with many events into one row. The column indexes 1
                // to 3 used below follow this select list, so reordering the list breaks them.
                val cursor = (input as SQLiteDatabase).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf())

                val result = mutableListOf<Any>()

                try {
                    while (cursor.moveToNext()) {
                        val builder = I3.j.a()
                        builder.D(cursor.getString(1))
                        // The integer priority column goes through S3.a_2.b before it is stored on
                        // the builder.
                        builder.d = S3.a_2.b(cursor.getInt(2))
                        val extrasStr = cursor.getString(3)
                        // A null extras column stays null instead of being decoded. Otherwise the
                        // text is Base64-decoded with flag 0.
                        builder.c = if (extrasStr == null) null else Base64.decode(extrasStr, 0)
                        result.add(builder.j())
                    }
                } finally {
                    // Closing in finally releases the cursor even when building a row throws, for
                    // example when Base64.decode rejects malformed extras text.
                    cursor.close()
                }

                return result
            }
        }
    }

    /**
     * Kinds 11, 22 and the fallback pass the container to a registrar. Kind 12 builds from the
     * container's component set and a shared instance. Kinds 17 to 19 return the
     * ExecutorsRegistrar executors, and kind 20 returns a constant. Any unlisted kind reaches the
     * final branch.
     */
    override fun e(container: Q4.s_2): Any? {
        when (kind) {
            11 -> return AbtRegistrar.a(container)
            12 -> {
                val componentSet = container.c(Q4.q_2.a(L5.a_2::class.java))
                // Lazily creates the shared instance with double-checked locking
                var instance = L5.c_2.c
                if (instance == null) {
                    synchronized(L5.c_2::class.java) {
                        // The field is read again under the lock because another thread may have
                        // created the instance between the first check and entering the block.
                        instance = L5.c_2.c
                        if (instance == null) {
                            instance = L5.c_2(0, 0.toByte())
                            L5.c_2.c = instance
                        }
                    }
                }
                return L5.b_2(componentSet, instance)
            }
            17 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            18 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            19 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            20 -> return R4.k.INSTANCE
            22 -> return FirebaseSessionsRegistrar.b(container)
            else -> return FirebaseSessionsRegistrar.a(container)
        }
    }

    override fun a(e: Exception?) {}

    override fun b(value: q5.b_2<Any?>) {}

    /**
     * Only the action is forwarded to transferred.e, and hasLocalChanges is not read.
     */
    override fun c(transferred: U0.t_2, action: U0.w_2, hasLocalChanges: Boolean) {
        transferred.e(action)
    }
