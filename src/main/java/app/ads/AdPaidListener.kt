/*
 * Reports paid-event revenue from one of three onboarding native ads to AdRevenueTracker. The type
 * given at construction picks the slot: 0 uses NativeAdManager.ob3Ad with AdConfig.ob3Placement, 1
 * uses ob1Ad with ob1Placement, and any other value uses ob2Ad with ob2Placement. Each event
 * converts micros to currency units and reads the mediation adapter name from the stored ad. It
 * then forwards both with the fragment's application context.
 */
package app.ads

import ads.NativeAdManager
import analytics.AdRevenueTracker
import android.util.Log
import app.temperature.AdConfig
import com.appsflyer.MediationNetwork
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import java.util.Currency

class AdPaidListener (
    private val fragment: OnboardingNewFragment,
    private val type: Int
) : OnPaidEventListener {

    override fun onPaidEvent(value: AdValue) {
        when (type) {

            // Micros are divided by one million, so a valueMicros of 2_500 yields 0.0025 in the
            // ad's currency.
            0 -> {
                // OB3 native ad
                val revenue = value.valueMicros / 1_000_000.0
                runCatching { Currency.getInstance(value.currencyCode) }
                // The adapter name comes from whichever ad is stored in the ob3Ad slot at event
                // time. If the slot or its response info is null, an empty string is sent instead.
                val adapter = NativeAdManager.ob3Ad
                    ?.responseInfo
                    ?.mediationAdapterClassName

                Log.i("Apps_flyer_tag", "PreNative 1 setOnPaidEventListener $revenue")

                // Zero-value events and events with an empty currency code only reach Logcat and
                // are never passed to the tracker.
                if (revenue > 0 && value.currencyCode.isNotEmpty()) {
                    // When the fragment is detached its context is null, and the revenue is
                    // dropped without any log.
                    fragment.context?.applicationContext?.let { context ->
                        AdRevenueTracker.logAdRevenue(
                            context,
                            "Native",
                            value.currencyCode,
                            revenue,
                            adapter.orEmpty(),
                            MediationNetwork.GOOGLE_ADMOB,
                            AdConfig.ob3Placement
                        )
                    }
                }
            }

            1 -> {
                // OB1 native ad
                val revenue = value.valueMicros / 1_000_000.0
                runCatching { Currency.getInstance(value.currencyCode) }
                // This follows the same flow as the first branch but reads the ob1Ad slot and
                // reports under the ob1 placement.
                val adapter = NativeAdManager.ob1Ad
                    ?.responseInfo
                    ?.mediationAdapterClassName

                Log.i("Apps_flyer_tag", "PreNative 1 setOnPaidEventListener $revenue")

                if (revenue > 0 && value.currencyCode.isNotEmpty()) {
                    fragment.context?.applicationContext?.let { context ->
                        AdRevenueTracker.logAdRevenue(
                            context,
                            "Native",
                            value.currencyCode,
                            revenue,
                            adapter.orEmpty(),
                            MediationNetwork.GOOGLE_ADMOB,
                            AdConfig.ob1Placement
                        )
                    }
                }
            }

            else -> {
                // OB2 native ad
                val revenue = value.valueMicros / 1_000_000.0
                runCatching { Currency.getInstance(value.currencyCode) }
                // This branch catches every type other than 0 and 1, so an unexpected type is
                // reported as the ob2 slot.
                val adapter = NativeAdManager.ob2Ad
                    ?.responseInfo
                    ?.mediationAdapterClassName

                Log.i("Apps_flyer_tag", "PreNative 1 setOnPaidEventListener $revenue")

                if (revenue > 0 && value.currencyCode.isNotEmpty()) {
                    fragment.context?.applicationContext?.let { context ->
                        AdRevenueTracker.logAdRevenue(
                            context,
                            "Native",
                            value.currencyCode,
                            revenue,
                            adapter.orEmpty(),
                            MediationNetwork.GOOGLE_ADMOB,
                            AdConfig.ob2Placement
                        )
                    }
                }
            }
        }
    }
}
