/*
 * Switches behaviour on kind. Kind 0 treats the argument as a Boolean that controls the native ad
 * area: true hides the container and border. False shows the ad area only when the device is
 * online and AdConfig.nativeAdFlag is 1, and hides it when online with any other flag. Every other
 * kind treats the argument as a destination id and navigates there. Kind 1 navigates
 * unconditionally, while the rest navigate only while the fragment has a context.
 */
package app.welvatix

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import app.temperature.AdConfig
import app.navigation.NavigationHelper

class ChargingUiToggle(val fragment: ChargingAnimationFragment, val kind: Int) :
    (Any?) -> Unit {


    override fun invoke(p1: Any?) {
        if (kind == 0) {
            val b = p1 as Boolean
            if (b) {
                fragment.binding.nativeContainer.visibility = View.GONE
                fragment.binding.nativeBorder.visibility = View.GONE
            } else {
                // With no context or no ConnectivityManager, visibility is left unchanged.
                fragment.context?.let { ctx ->
                    val cm =
                        ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    cm?.let { manager ->
                        val activeNetwork = manager.activeNetwork
                        val capabilities = manager.getNetworkCapabilities(activeNetwork)
                        // Online means the active network offers Wi-Fi, cellular or Ethernet
                        // transport. Null capabilities, such as when there is no active network,
                        // count as offline.
                        val isConnected = capabilities?.let {
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        } ?: false

                        // When offline, the current visibility of the container and border is
                        // kept.
                        if (isConnected) {
                            if (AdConfig.nativeAdFlag == 1) {
                                fragment.binding.nativeContainer.visibility = View.VISIBLE
                                fragment.applyNativeBorderColor()
                                fragment.updateNativeBorderVisibility()
                            } else {
                                fragment.binding.nativeContainer.visibility = View.GONE
                                fragment.binding.nativeBorder.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        } else {
            // A non-Int argument for these kinds throws here.
            val destId = p1 as Int
            if (kind == 1) {
                NavigationHelper.navigate(fragment, fragment.settingsViewModel.value, destId, null, 26)
            } else {
                fragment.context?.let {
                    NavigationHelper.navigate(fragment, fragment.settingsViewModel.value, destId, null, 26)
                }
            }
        }
    }
}
