/*
 * Receives a single untyped argument and, depending on actionId, shows or hides the home native ad
 * slots, shows a temperature string, or navigates from home to the temperature screen.
 * HomeClickListener passes it with action 2 as the completion of an interstitial, so navigation
 * runs after the ad.
 */
package app.home

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import app.temperature.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.navigation.NavigationHelper.navigate

class HomeCallback(@JvmField val fragment: HomeFragment, @JvmField val actionId: Int) : Function1<Any?, Unit> {
    override fun invoke(isPremiumUser: Any?) {
        when (actionId) {
            0 -> {
                // A null or non-Boolean argument throws here.
                val isPremium = isPremiumUser as Boolean
                if (isPremium) {
                    fragment.binding.nativeContainer.visibility = View.GONE
                    fragment.binding.nativeBorder.visibility = View.GONE
                } else {
                    val connectivityManager = fragment.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
                    // The device counts as online only when the active network has a cellular,
                    // Wi-Fi or Ethernet transport; when offline neither branch below runs, so both
                    // views keep their current visibility.
                    val isNetworkAvailable = connectivityManager != null && networkCapabilities != null && (networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET
                    ))
                    if (isNetworkAvailable) {
                        // Mode 1 shows the container, then loads and refreshes the ad; any other
                        // value hides both views. nativeBorder is never made visible here.
                        if (AdConfig.nativeVisibilityMode == 1) {
                            fragment.binding.nativeContainer.visibility = View.VISIBLE
                            fragment.loadHomeNativeAd()
                            fragment.refreshHomeNativeAd()

                        } else {
                            fragment.binding.nativeContainer.visibility = View.GONE
                            fragment.binding.nativeBorder.visibility = View.GONE
                        }
                    }
                }
            }

            1 -> {
                val temperature = isPremiumUser as String
                // Only launch while the fragment still has a view
                val viewLifecycleOwner = if (fragment.view != null) fragment.viewLifecycleOwner else null
                // temperatureText runs on the main thread, and its exceptions go to the fragment's
                // handler; the job is tied to the view lifecycle scope.
                viewLifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main + fragment.coroutineExceptionHandler) {
                    temperatureText(fragment, temperature)
                }
            }

            else -> {
                // The argument must be a String, or this cast throws.
                isPremiumUser as String
                // Navigation happens only while the selected item is the home destination;
                // otherwise the call does nothing.
                when (fragment.selectedItem().itemId) {
                    R.id.homeFragment -> {
                        navigate(
                            fragment,
                            fragment.selectedItem(),
                            R.id.action_homeFragment_to_temperatureFragment
                        )
                    }
                }
            }
        }
    }
}
