/*
 * Runs on every navigation destination change. It records the new destination in the activity and
 * its view model, then decides whether the bottom bar, junk button and banner ad area are shown.
 * For the seven main destinations it shows the bar. If adMode is 1, the user is not premium and a
 * Wi-Fi, cellular or Ethernet network is active, it builds and loads one banner AdView, guarded by
 * adView and adLoading; otherwise it hides the ad containers. A second pass covers every
 * destination: it hides ad buffers on a fixed set of detail screens, and elsewhere shows or hides
 * an existing banner depending on connectivity and premium status.
 */
package app.alarm.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.TypedValue
import androidx.core.view.isVisible
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import app.billing.BillingHelper
import app.temperature.AdConfig
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.obbetor.devicetemperaturemonitor.presentation.activity.LoadBannerListener

class DestinationChangedListener(val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val splashShown = MainActivity.splashShown
        val destinationId = destination.id

        // Set for every destination, including ones that are not bottom-bar tabs.
        activity.selectedTabId = destinationId

        activity.viewModel.value.navController = controller
        // The old currentId must move into previousId before it is overwritten; swapping these two
        // lines would leave both fields holding the new destination.
        activity.viewModel.value.previousId = activity.viewModel.value.currentId
        activity.viewModel.value.currentId = destinationId

        // The seven main screens that keep the bottom bar; every other destination goes to the
        // else branch, which hides the bar and junk button.
        if (destinationId == R.id.settingFragment2 || destinationId == R.id.temperatureFragment || destinationId == R.id.chargingFragment || destinationId == R.id.batteryFragment || destinationId == R.id.junkFragment || destinationId == R.id.manageDeviceFragment || destinationId == R.id.chipInfoFragment) {

            // This condition can never hold, so the bottom bar and junk button are always shown here
            if (destinationId == 2131362453 && (destinationId == R.id.chipInfoFragment || destinationId == R.id.temperatureFragment) && destinationId == R.id.manageDeviceFragment) {
                activity.hideBottomNavAndJunk()
            } else {
                activity.binding.bottomNavigationView.isVisible = true
                activity.binding.junkBtn.isVisible = true
            }

            // Called for every main destination, before the adMode, premium and network checks
            // below.
            activity.showAdIfConnected()
            if (AdConfig.adMode == 1) {
                if (!BillingHelper.premiumUser) {
                    // A null service or a null capabilities object (no active network) makes the
                    // condition false, so the ad containers are hidden.
                    val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
                    if (networkCapabilities != null && (networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI
                        ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_ETHERNET
                        ))
                    ) {
                        // Only one banner is ever created while adView stays set. adLoading is
                        // raised before any view work, so a second destination change during the
                        // load skips this block.
                        if (activity.adView == null && !activity.adLoading) {
                            activity.adLoading = true
                            val adSize: AdSize? = activity.getAdSize()

                            if (adSize != null) {
                                // AdSize.height is passed to applyDimension as a dip value, which
                                // returns pixels from the display density; for example, 50 at
                                // density 2.75 gives 137.5, truncated by toInt to 137.
                                val heightInPx = adSize.height.toFloat()
                                val heightInDp = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, heightInPx, activity.resources.displayMetrics
                                ).toInt()

                                // The loading placeholder gets the banner's height so the layout
                                // does not jump when the ad arrives.
                                activity.binding.tvLoadingAd.layoutParams.height = heightInDp
                                activity.binding.root.requestLayout()
                            }

                            // The containers and the placeholder are made visible before the ad
                            // loads, so the space is reserved while the request is pending.
                            activity.adjustAdContainerHeight()
                            activity.binding.bufferTop.isVisible = true
                            activity.binding.bufferBottom.isVisible = true
                            activity.binding.adParentContainer.isVisible = true
                            activity.binding.adViewContainer.isVisible = true
                            activity.binding.tvLoadingAd.isVisible = true
                            activity.adView = AdView(activity)
                            // The AdView is attached to its container before the unit id, size and
                            // request are set.
                            activity.binding.adViewContainer.addView(activity.adView)

                            activity.adView?.adUnitId = AdConfig.bannerAdUnitId
                            // When collapsible banners are enabled, the "collapsible" = "bottom"
                            // extra reaches the AdMob adapter through the network-extras bundle;
                            // otherwise a plain request is built.
                            if (AdConfig.collapsibleEnabled) {
                                val extras = Bundle()
                                extras.putString("collapsible", "bottom")
                                activity.adRequest = AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                            } else {
                                activity.adRequest = AdRequest.Builder().build()
                            }

                            val adSizee: AdSize? = activity.getAdSize()

                            if (adSizee != null) {
                                activity.adView?.setAdSize(adSizee)
                            }

                            // Copied into a local because adRequest is a mutable property, so the
                            // null check can smart-cast before loadAd.
                            val adRequest = activity.adRequest

                            if (adRequest != null) {
                                activity.adView?.loadAd(adRequest)
                            }

                            // LoadBannerListener receives the outcome of the load started above.
                            activity.adView?.setAdListener(LoadBannerListener(activity))
                        }
                    } else {
                        // Online check failed: the whole ad area, including the loading
                        // placeholder, is hidden.
                        activity.binding.adParentContainer.isVisible = false
                        activity.binding.tvLoadingAd.isVisible = false
                        activity.binding.adViewContainer.isVisible = false
                        activity.hideAdBuffers()
                    }
                } else {
                    // Premium users never get a banner built.
                    activity.binding.adParentContainer.isVisible = false
                    activity.binding.tvLoadingAd.isVisible = false
                    activity.binding.adViewContainer.isVisible = false
                    activity.hideAdBuffers()
                }
            }  else {
                // Any adMode other than 1 disables the banner on main screens.
                activity.binding.adParentContainer.isVisible = false
                activity.binding.tvLoadingAd.isVisible = false
                activity.binding.adViewContainer.isVisible = false
                activity.hideAdBuffers()
            }

            if (destinationId == R.id.languageStartFragment || destinationId == R.id.batteryHealthFragment) {
                activity.hideAdBuffers()
            }
        } else {
            activity.hideBottomNavAndJunk()
        }

        // Detail and selection screens lose only the ad buffers; the container visibility set
        // earlier is left as it is.
        if (destinationId == R.id.separatedFragement || destinationId == R.id.appDetailFragment || destinationId == R.id.batteryHealthFragment || destinationId == R.id.languageStartFragment || destinationId == R.id.selectionRoot || destinationId == R.id.uninstallRoot) {

            activity.hideAdBuffers()
        } else {
            // A banner already exists, so here only visibility changes: shown when online and not
            // premium, hidden otherwise.
            if (activity.adView !== null) {
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

                val networkCapabilities =
                    connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET
                    ))
                ) {
                    if (!BillingHelper.premiumUser) {
                        activity.binding.adParentContainer.isVisible = true
                        activity.binding.bufferTop.isVisible = true
                        activity.binding.bufferBottom.isVisible = true
                        activity.binding.adViewContainer.isVisible = true
                        // Called again after the containers are made visible.
                        activity.showAdIfConnected()
                    } else {
                        activity.binding.adParentContainer.isVisible = false
                        activity.binding.adViewContainer.isVisible = false
                        activity.hideAdBuffers()
                    }
                } else {
                    activity.binding.adParentContainer.isVisible = false
                    activity.binding.adViewContainer.isVisible = false
                    activity.hideAdBuffers()
                }
            } else {
                // No banner has been created: nothing changes when online, and the ad area is
                // hidden when offline.
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

                val networkCapabilities =
                    connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {

                } else {
                    activity.binding.adParentContainer.isVisible = false
                    activity.binding.adViewContainer.isVisible = false
                    activity.hideAdBuffers()
                }
            }
        }
    }
}
