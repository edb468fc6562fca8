/*
 * Shows or hides a native ad layout based on the load result, and reports the result as a boolean
 * through onResult. Both callbacks first reset NativeAdPresenter.isPopulating, so another
 * population can start whichever way this load ends. On success the paid listener goes on
 * NativeAdPresenter.lastNativeAd, the presenter's shared ad, rather than on an ad passed to this
 * listener.
 */
package com.obbetor.devicetemperaturemonitor.ads

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.listeners.NativeAdLambda
import ads.NativeAdPresenter
import app.alarm.support.AppCallbacks

class ShowNativeAdListener(
    private val adLayout: ConstraintLayout,
    private val onResult: NativeAdLambda,
    private val adContainer: FrameLayout,
    private val adHelper: NativeAdPresenter,
    private val placementId: String,
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        // The flag is reset before the views change and the callback runs, so code reacting to
        // onResult already sees it cleared.
        NativeAdPresenter.isPopulating = false
        Log.i("native_exit_ad_log", "Failed; code: ${adError.code}, message: ${adError.message}")
        Log.i("native_exit_ad_log", "$adLayout")
        // Only the outer layout is hidden on failure; adContainer keeps its current visibility.
        adLayout.visibility = View.GONE
        onResult.invoke(false)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        NativeAdPresenter.isPopulating = false
        Log.i("native_exit_ad_log", "Loaded")
        adLayout.visibility = View.VISIBLE
        adContainer.visibility = View.VISIBLE
        // If lastNativeAd is null, no paid listener is set, but the layout is still shown and
        // onResult still gets true.
        NativeAdPresenter.lastNativeAd?.setOnPaidEventListener(
            AppCallbacks(
                21,
                adHelper,
                placementId
            )
        )
        onResult.invoke(true)
    }
}
