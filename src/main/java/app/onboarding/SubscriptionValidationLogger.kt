/*
 * Logs the purchase connector's subscription validation outcome. On failure it logs the error text
 * and prints any stack trace. On a response it logs, for each subscription, whether validation
 * succeeded, followed by the subscription purchase on success or the failure data otherwise.
 */
package app.onboarding

import android.util.Log
import com.appsflyer.api.PurchaseClient
import com.appsflyer.internal.models.SubscriptionValidationResult

class SubscriptionValidationLogger : PurchaseClient.SubscriptionPurchaseValidationResultListener {
    override fun onFailure(error: String, throwable: Throwable?) {
        Log.i("AppFlyer", "AppsFlyerTest [PurchaseConnector]: Validation fail: $error")
        throwable?.printStackTrace()
    }

    override fun onResponse(result: Any?) {
        // The response is read as a map from subscription ID to validation result, and a null
        // response logs nothing.
        val results = result as Map<String, SubscriptionValidationResult>?
        results?.forEach { (productId, validationResult) ->
            if (validationResult != null) {
                // Null entries are skipped, and the success flag picks between logging
                // subscriptionPurchase and failureData.
                if (validationResult.success) {
                    Log.i(
                        "AppFlyer",
                        "AppsFlyerTest [PurchaseConnector]: Subscription with ID $productId was validated successfully"
                    )
                    Log.i("AppFlyer", "${validationResult.subscriptionPurchase}")
                } else {
                    Log.i(
                        "AppFlyer",
                        "AppsFlyerTest [PurchaseConnector]: Subscription with ID $productId wasn't validated successfully"
                    )
                    Log.i("AppFlyer", "${validationResult.failureData}")
                }
            }
        }
    }
}
