/*
 * Turns each AdMob paid event into a revenue report. The micro-unit value is converted and logged,
 * and when usable it is passed to AdRevenueTracker with the adapter name and placement id.
 */
package com.obbetor.devicetemperaturemonitor.ads

import analytics.AdRevenueTracker
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.appsflyer.MediationNetwork
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref

/** Reports the revenue of the preloaded exit-dialog native ad held in adRef. */
class PaidEventListener(
    private val adRef: Ref.ObjectRef<NativeAd?>,
    private val activity: FragmentActivity,
    private val placementId: String,
) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        // 2500000 micros becomes 2.5.
        val revenue = adValue.valueMicros / 1_000_000.0
        Log.i("Apps_flyer_tag", "Native exit setOnPaidEventListener $revenue")
        // Values of zero or less, and events without a currency code, are logged but not reported.
        if (revenue > 0 && adValue.currencyCode.isNotEmpty()) {
            // adRef is read when the event arrives, so a null ad or missing response info sends an
            // empty adapter name.
            AdRevenueTracker.logAdRevenue(
                activity.applicationContext,
                "Native",
                adValue.currencyCode,
                revenue,
                adRef.element?.responseInfo?.mediationAdapterClassName.orEmpty(),
                MediationNetwork.GOOGLE_ADMOB,
                placementId
            )
        }
    }
}
