package app.alarm.support

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.appsflyer.api.PurchaseClient
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import java.util.concurrent.ScheduledExecutorService

/**
 * Every interface method branches on kind; any kind not listed in a method takes its else branch.
 */
class CallbackDispatcher(private val kind: Int) :
    OnApplyWindowInsetsListener,
    OnCompleteListener<Void>,
    OnFailureListener,
    F3.h_2<Any?, Any?>,
    F3.e_2<Any?, Any?>,
    Q4.e_2<Any?>,
    SuccessContinuation<Any?, Any?>,
    P3.f_2,
    q5.a_2<Any?>,
    PurchaseClient.SubscriptionPurchaseEventDataSource,
    PurchaseClient.InAppPurchaseEventDataSource,
    U0.v_2 {

    /**
     * Both branches give an already-completed task whose result is null.
     */
    override fun then(result: Any?): Task<Any?> {
        when (kind) {
            13 -> return Tasks.forResult(null)
            else -> return Tasks.forResult(null)
        }
    }

    override fun apply(input: Any?): Any? {
        return when (kind) {
            6 -> {
                // Any input that is not K5.F_2 fails with ClassCastException.
                return (input as K5.F_2).toByteArray()
            }
            else -> {

                // The join keeps only contexts that have events; distinct drops the duplicate row
                // each extra event would add.
                val cursor = (input as SQLiteDatabase).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf())

                val result = mutableListOf<Any>()

                try {
                    while (cursor.moveToNext()) {
                        val builder = I3.j.a()
                        // Columns 1 to 3 follow the select order; column 0, the id, is not read.
                        builder.D(cursor.getString(1))
                        builder.d = S3.a_2.b(cursor.getInt(2))
                        val extrasStr = cursor.getString(3)
                        // A null extras column stays null; otherwise it is Base64-decoded with
                        // default flags.
                        builder.c = if (extrasStr == null) null else Base64.decode(extrasStr, 0)
                        result.add(builder.j())
                    }
                } finally {
                    // Closes the cursor even when reading a row throws.
                    cursor.close()
                }

                return result
            }
        }
    }

    override fun onNewPurchases(ignored: List<Any?>): Map<String, Any> {
        when (kind) {
            25 -> return emptyMap()
            else -> return emptyMap()
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val activity = BatteryAnimationActivity.activeInstance
                val systemBars = insets.getInsets(519)
                // Kind 0 clears all padding, kind 1 pads every side by the system bar insets, any
                // other kind pads only top and bottom.
                view.setPadding(0, 0, 0, 0)
                return insets
            }
            1 -> {
                val activity = BatteryAnimationActivity.activeInstance
                val systemBars = insets.getInsets(519)
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                return insets
            }
            else -> {
                val activity = MainActivity.splashShown
                val systemBars = insets.getInsets(647)
                view.setPadding(0, systemBars.top, 0, systemBars.bottom)
                return insets
            }
        }
    }

    override fun e(container: Q4.s_2): Any? {
        when (kind) {
            11 -> return AbtRegistrar.a(container)
            12 -> {
                val componentSet = container.c(Q4.q_2.a(L5.a_2::class.java))
                // Lazily creates the shared instance with double-checked locking
                var instance = L5.c_2.c
                if (instance == null) {
                    synchronized(L5.c_2::class.java) {
                        instance = L5.c_2.c
                        if (instance == null) {
                            instance = L5.c_2(0, 0.toByte())
                            L5.c_2.c = instance
                        }
                    }
                }
                return L5.b_2(componentSet, instance)
            }
            // Kinds 17, 18 and 19 each hand out a different shared executor from
            // ExecutorsRegistrar.
            17 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            18 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            19 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            20 -> return R4.k.INSTANCE
            22 -> return FirebaseSessionsRegistrar.b(container)
            else -> return FirebaseSessionsRegistrar.a(container)
        }
    }

    override fun onComplete(task: Task<Void>) {
        Log.i("MyRatingTag", "showInAppRating: result -> " + task.result)
        Log.i("MyRatingTag", "showInAppRating: exception -> " + task.exception)
        Log.i("MyRatingTag", "showInAppRating: success -> " + task.isSuccessful)
        Log.i("MyRatingTag", "showInAppRating: complete -> " + task.isComplete)
    }

    override fun onFailure(exception: Exception) {
        when (kind) {
            3 -> {
                val activity = MainActivity.splashShown
                Log.i("MyRatingTag", "showInAppRating: ", exception)
                return
            }
            else -> {
                Log.e("FirebaseCrashlytics", "Error fetching settings.", exception)
                return
            }
        }
    }

    override fun a(e: Exception?) {}

    override fun b(value: q5.b_2<Any?>) {}

    override fun c(transferred: U0.t_2, action: U0.w_2, hasLocalChanges: Boolean) {
        // Only the action is forwarded; hasLocalChanges is ignored.
        transferred.e(action)
    }
}
