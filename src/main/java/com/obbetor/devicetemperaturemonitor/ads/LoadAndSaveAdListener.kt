/*
 * Handles the load result of a native ad held in a shared reference. On failure it logs the error
 * and clears NativeAdPresenter.lastNativeAd. On success it reads the ad from adRef at callback
 * time, attaches a PaidEventListener built from the same reference, activity and placement, then
 * hands the ad to onAdReady.
 */
package com.obbetor.devicetemperaturemonitor.ads

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import app.battery.config.FunctionDispatcher
import kotlin.jvm.internal.Ref
import ads.NativeAdPresenter

class LoadAndSaveAdListener(
    private val onAdReady: FunctionDispatcher,
    private val adRef: Ref.ObjectRef<NativeAd?>,
    private val activity: FragmentActivity,
    private val placementId: String,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        Log.i(
            "native_ad_log",
            "Failed; code: ${adError.code}, message: ${adError.message}"
        )
        // This clears whatever ad the presenter last held, not only the one this listener was
        // loading.
        NativeAdPresenter.lastNativeAd = null
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        Log.i("native_ad_log", "Ad Loaded")

        // If adRef is still empty when loading finishes, no paid listener is attached and
        // onAdReady receives null.
        adRef.element?.setOnPaidEventListener(
            PaidEventListener(
                adRef,
                activity,
                placementId
            )
        )

        onAdReady(adRef.element)
    }
}
