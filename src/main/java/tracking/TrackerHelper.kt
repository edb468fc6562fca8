package tracking

import android.util.Log
import com.google.android.gms.ads.AdValue

/**
 * Paid-event logging of the onboarding natives. The MyTracker and Firebase purchase reporting the
 * names refer to has no SDK here, so the revenue is written to the log.
 */
object TrackerHelper {
    fun logFirebasePurchase(adValue: AdValue) = log("firebase", adValue)
    fun logFirebaseSplashMyTrackerPurchase(adValue: AdValue) = log("splash_mytracker", adValue)
    fun logMyTrackerPurchase(adValue: AdValue) = log("mytracker", adValue)

    private fun log(target: String, adValue: AdValue) {
        Log.i("ad_revenue", "$target: ${adValue.valueMicros / 1_000_000.0} ${adValue.currencyCode}")
    }
}
