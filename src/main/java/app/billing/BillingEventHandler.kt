package app.billing

import android.content.Context
import android.util.Log
import com.obbetor.iap.billing.model.ErrorType

/**
 * The billing listener set up by BillingHelper: purchase callbacks grant premium through its
 * context, and billing errors end here.
 */
class BillingEventHandler(val context: Context, val kind: Int) {

    fun onBillingError(error: ErrorType) {
        Log.e("billing", "onBillingError: $error")
    }
}
