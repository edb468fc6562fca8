/*
 * Implements several callback interfaces in one class, with the int kind choosing the behaviour
 * where it differs. The Task continuation and the purchase data sources return empty results
 * whatever the kind. Inset handling pads the view by kind: 0 clears padding, 1 pads all four
 * edges, and others pad only top and bottom. Task completion and failure are only logged.
 */
package app.alarm.support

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

class CallbackDispatcher(private val kind: Int) :
    OnApplyWindowInsetsListener,
    OnCompleteListener<Void>,
    OnFailureListener,
    SuccessContinuation<Any?, Any?>,
    PurchaseClient.SubscriptionPurchaseEventDataSource,
    PurchaseClient.InAppPurchaseEventDataSource {

    /**
     * Returns an already completed Task holding null, so a chained Task goes on at once.
     */
    override fun then(result: Any?): Task<Any?> {
        when (kind) {
            13 -> return Tasks.forResult(null)
            else -> return Tasks.forResult(null)
        }
    }

    /**
     * Every kind reports no extra event data.
     */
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
                // Padding is reset to zero, so the view takes no space from the insets.
                view.setPadding(0, 0, 0, 0)
                return insets
            }
            1 -> {
                val activity = BatteryAnimationActivity.activeInstance
                val systemBars = insets.getInsets(519)
                // Pads each edge by its matching inset; for example, a top inset of 24 px gives 24
                // px of top padding.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                return insets
            }
            else -> {
                val activity = MainActivity.splashShown
                val systemBars = insets.getInsets(647)
                // Left and right stay 0, and only top and bottom take the insets read with mask
                // 647.
                view.setPadding(0, systemBars.top, 0, systemBars.bottom)
                return insets
            }
        }
    }

    override fun onComplete(task: Task<Void>) {
        // The result is read only on success, since reading the result of a failed Task throws.
        Log.i("MyRatingTag", "showInAppRating: result -> " + (if (task.isSuccessful) task.result else null))
        Log.i("MyRatingTag", "showInAppRating: exception -> " + task.exception)
        Log.i("MyRatingTag", "showInAppRating: success -> " + task.isSuccessful)
        Log.i("MyRatingTag", "showInAppRating: complete -> " + task.isComplete)
    }

    override fun onFailure(exception: Exception) {
        // Kind 3 logs at info under the rating tag, and every other kind logs an error under the
        // Crashlytics tag.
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
}
