/*
 * Logs the purchase connector's in-app purchase validation outcome. On failure it logs the error
 * text and prints any stack trace. On a response it logs, for each product, whether validation
 * succeeded, followed by the purchase details on success or the failure data otherwise.
 */
package app.onboarding

import android.util.Log
import com.appsflyer.api.PurchaseClient
import com.appsflyer.internal.models.InAppPurchaseValidationResult

class InAppPurchaseValidationLogger : PurchaseClient.InAppPurchaseValidationResultListener {
    override fun onFailure(error: String, throwable: Throwable?) {
        Log.i("AppFlyer", "AppsFlyerTest [PurchaseConnector]: Validation fail: $error")
        throwable?.printStackTrace()
    }

    override fun onResponse(result: Any?) {
        // The response is read as a map from product key to validation result, and a null response
        // logs nothing.
        val results = result as Map<String, InAppPurchaseValidationResult>?
        results?.forEach { (productId, validationRes) ->
            if (validationRes != null) {
                // Null entries are skipped, and the success flag decides whether productPurchase
                // or failureData is logged after the status line.
                if (validationRes.success) {
                    Log.i(
                        "AppFlyer",
                        "AppsFlyerTest [PurchaseConnector]:  Product with Purchase Token" +
                                "$productId was validated successfully"
                    )
                    Log.i("AppFlyer", "${validationRes.productPurchase}")
                } else {
                    Log.i(
                        "AppFlyer",
                        "AppsFlyerTest [PurchaseConnector]:  Product with Purchase Token "
                                + "$productId wasn't validated successfully"
                    )
                    Log.i("AppFlyer", "${validationRes.failureData}")
                }
            }
        }
    }
}
