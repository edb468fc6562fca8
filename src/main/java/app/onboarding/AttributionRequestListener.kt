/*
 * Receives the attribution SDK's request success and error callbacks and ignores both.
 */
package app.onboarding

import com.appsflyer.attribution.AppsFlyerRequestListener

class AttributionRequestListener : AppsFlyerRequestListener {
    override fun onSuccess() {
    }

    override fun onError(errorCode: Int, errorDesc: String) {
    }
}
