/*
 * Reacts to a boolean signal by showing or hiding the More screen's native ad area, with kind
 * choosing how the flag is read. Kind 0 treats true as a cue to fill the area from the ad already
 * held by NativeAdManager and false as a request to hide it. Other kinds treat true as a request
 * to hide and false as a cue to reveal the area when a network is present. repeatWhileCreated
 * feeds the premium state into kind 1.
 */
package app.more

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import app.temperature.AdConfig
import ads.NativeAdManager
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

class MoreVisibilityHandler(
    private val fragment: MoreFragment,
    private val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        when (kind) {
            0 -> {
                if (value) {
                    val activity = fragment.activity 
                    // The ad is filled only while the fragment sits in a MainActivity, has a view,
                    // and both it and the ad space are showing; with no cached ad nothing happens.
                    if (activity != null && activity is MainActivity && fragment.view != null && fragment.binding.adSpace.isShown && fragment.isVisible) {
                        NativeAdManager.nativeAd?.let { ad ->
                            NativeAdManager.populateAd(
                                ad,
                                fragment.binding.nativeContainer,
                                fragment.binding.admobContainer,
                                fragment.cachedNativeHeight,
                                {}
                            )
                        }
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            else -> {
                if (value) {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                } else {
                    val context = fragment.context
                    val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val networkCapabilities = cm?.let { it.getNetworkCapabilities(it.activeNetwork) }

                    // With no active network, or one without Wi-Fi, cellular or Ethernet
                    // transport, the container and border keep whatever visibility they had.
                    if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                        networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                        networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true) {
                        if (AdConfig.nativeAdMode == 1) {
                            fragment.binding.nativeContainer.setVisibility(View.VISIBLE)
                            fragment.applyTintFromPrefs()
                            fragment.updateNativeBorder()
                        } else {
                            fragment.binding.nativeContainer.setVisibility(View.GONE)
                            fragment.binding.nativeBorder.setVisibility(View.GONE)
                        }
                    }
                }
                Unit
            }
        }
    }
}
