/*
 * Handles the result of a banner ad load for MainActivity, switching its ad containers and
 * clearing adLoading in both cases. A failure hides every ad view and drops the activity's adView;
 * a success sizes the container, shows it through showAdIfConnected and attaches a paid-event
 * listener.
 */
package com.obbetor.devicetemperaturemonitor.presentation.activity

import app.alarm.support.MenuAndAdListener
import android.util.Log
import android.view.View
import com.obbetor.devicetemperaturemonitor.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class LoadBannerListener(private val activity: MainActivity) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError)
    {
        super.onAdFailedToLoad(adError)
        activity.binding.apply {
            adParentContainer.visibility = View.GONE
            tvLoadingAd.visibility = View.GONE
            adViewContainer.visibility = View.GONE
            activity.hideAdBuffers()
        }
        // With adView null, showAdIfConnected does nothing, so the failed banner cannot be shown
        // again later.
        activity.adView = null
        activity.adLoading = false
        Log.i("Expandable", "onAdFailedToLoad: " + adError.message)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        activity.adLoading = false
        activity.adjustAdContainerHeight()
        with(activity.binding) {
            tvLoadingAd.visibility = View.GONE
            adViewContainer.visibility = View.VISIBLE
            activity.showAdIfConnected()
        }

        activity.adView?.setOnPaidEventListener(MenuAndAdListener(activity))

        // On the home, battery, statistics or settings tab the loaded banner is hidden again right
        // after being shown.
        when (activity.selectedTabId) {
            R.id.home,
            R.id.battery,
            R.id.statistics,
            R.id.settings,
            -> {
                with(activity.binding) {
                    adParentContainer.visibility = View.GONE
                    tvLoadingAd.visibility = View.GONE
                    adViewContainer.visibility = View.GONE
                }
                activity.hideAdBuffers()
            }
        }
    }
}
