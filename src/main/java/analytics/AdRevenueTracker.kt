/*
 * Reports one paid ad event to two analytics back ends. logAdRevenue writes a log line, sends
 * "af_ad_revenue" to AppsFlyer with the revenue, currency and ad details, and then sends the same
 * values to Firebase as its ad_impression event. trackAdRevenue only forwards to logAdRevenue. The
 * object also holds session flags, three of which share one backing field.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.appsflyer.MediationNetwork
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the revenue of each paid ad event to AppsFlyer (attribution) and to Firebase Analytics as
 * "ad_impression"; also holds whether home was reached in this session.
 */
object AdRevenueTracker {
    /** Home was reached in this session (reset on the splash screen). */
    var enabled = false
    /**
     * isEnabled and showOpenAfterBack are delegated properties over enabled, so writing any one of
     * the three changes all of them.
     */
    @set:JvmName("setIsEnabled") var isEnabled by this::enabled
    var showOpenAfterBack by this::enabled
    /** Set once onboarding is shown. */
    var isTracking = false

    /**
     * revenueValue is passed through as a plain Double in currencyCode units. Neither event
     * converts or rounds it, so both back ends receive the same amount.
     */
    fun logAdRevenue(
        _context: Context,
        adType: String,
        currencyCode: String,
        revenueValue: Double,
        adPlatform: String,
        mediationNetwork: MediationNetwork,
        adId: String,
    ) {
        Log.i("Apps_flyer_tag", "$adType revenue $revenueValue $currencyCode ($adPlatform, ${mediationNetwork.value})")
        val params = hashMapOf<String, Any>(
            AFInAppEventParameterName.REVENUE to revenueValue,
            AFInAppEventParameterName.CURRENCY to currencyCode,
            "ad_type" to adType,
            "ad_platform" to adPlatform,
            "mediation_network" to mediationNetwork.value,
            "ad_unit" to adId,
        )
        AppsFlyerLib.getInstance().logEvent(_context, "af_ad_revenue", params)
        // In the Firebase event, AD_PLATFORM carries the mediation network name and AD_SOURCE
        // carries adPlatform. VALUE and CURRENCY together carry the revenue.
        FirebaseAnalytics.getInstance(_context).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, Bundle().apply {
            putString(FirebaseAnalytics.Param.AD_PLATFORM, mediationNetwork.value)
            putString(FirebaseAnalytics.Param.AD_SOURCE, adPlatform)
            putString(FirebaseAnalytics.Param.AD_FORMAT, adType)
            putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adId)
            putString(FirebaseAnalytics.Param.CURRENCY, currencyCode)
            putDouble(FirebaseAnalytics.Param.VALUE, revenueValue)
        })
    }

    fun trackAdRevenue(
        context: Context,
        adType: String,
        currencyCode: String,
        revenueValue: Double,
        adPlatform: String,
        mediationNetwork: MediationNetwork,
        adId: String,
    ) = logAdRevenue(context, adType, currencyCode, revenueValue, adPlatform, mediationNetwork, adId)
}
