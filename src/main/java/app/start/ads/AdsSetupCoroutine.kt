package app.start.ads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.billing.BillingHelper
import app.temperature.AdConfig
import ads.AppOpenManager
import ads.InterstitialAdManager
import ads.callback.InterstitialLoadCallback
import com.obbetor.devicetemperaturemonitor.MyApp
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The order is app-open manager, splash interstitial preload, native ads by launch count, then
 * progress max and billing setup.
 */
fun StartFragment.setupAds(
    activity: FragmentActivity
) {
    Log.d("setupCMP", "MobileAds Finished")
    (activity.application as? MyApp)?.let { app ->
        Log.d("setupCMP", "AppOpen Finished")
        // This runs only when the application is MyApp; otherwise no AppOpenManager is created.
        AppOpenManager(app)
    }

    // With no context attached, the splash interstitial preload is skipped.
    context?.run {
        if (!BillingHelper.premiumUser) {
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.let {
                val network = it.activeNetwork
                val networkCapabilities = it.getNetworkCapabilities(network)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                ) {
                    this@setupAds.activity?.let { activity ->
                        if (InterstitialAdManager.splashInterstitialAd == null && !BillingHelper.premiumUser && AdConfig.splashAdEnabled == 1) {
                            Log.i(
                                "interstitial_ad_log",
                                "loadSplashInterstitialAd called ... ad id: ${AdConfig.interstitialAdUnitId}"
                            )
                            // isLoading is set before load is requested, so it is already true
                            // while the request is in flight.
                            InterstitialAdManager.isLoading = true
                            InterstitialAd.load(
                                activity,
                                AdConfig.interstitialAdUnitId,
                                AdRequest.Builder().build(),
                                InterstitialLoadCallback(activity, 3)
                            )
                        }
                    }
                }
            }
        }
    }


    launchTracker?.let { launchTracker ->
        this.activity?.let { activity ->
            when {
                // On the first launch, placements 1 and 2 start native launcher A for online,
                // non-premium users.
                launchTracker.launchCount == 1 -> {

                    when {
                        !BillingHelper.premiumUser -> {
                            val connectivityManager =
                                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                            connectivityManager?.let {
                                val network = it.activeNetwork
                                val networkCapabilities = it.getNetworkCapabilities(network)
                                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                                        NetworkCapabilities.TRANSPORT_WIFI
                                    ) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                            networkCapabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_ETHERNET
                                            ))
                                ) {
                                    if (AdConfig.adPlacement == 1 || AdConfig.adPlacement == 2) {
                                        // This scope is not bound to the fragment, so the launch
                                        // outlives the fragment's lifecycle.
                                        CoroutineScope(Dispatchers.Main).launch {
                                            NativeAdsLauncherA(activity, this@setupAds)
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                else -> {
                    when {
                        !BillingHelper.premiumUser -> {
                            val connectivityManager =
                                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                            connectivityManager?.let {
                                val network = it.activeNetwork
                                val networkCapabilities = it.getNetworkCapabilities(network)
                                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                                        NetworkCapabilities.TRANSPORT_WIFI
                                    ) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                            networkCapabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_ETHERNET
                                            ))
                                ) {
                                    // On later launches, only placement 2 starts native launcher
                                    // B.
                                    if (AdConfig.adPlacement == 2) {
                                        CoroutineScope(Dispatchers.Main).launch {
                                            NativeAdsLauncherB(activity, this@setupAds)
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }
    // This runs whatever the premium, network or launch state.
    updateProgressMax()

    // Billing setup comes last, so the checks above read premiumUser as it stood before setup.
    BillingHelper.setUpBilling(activity)
}
