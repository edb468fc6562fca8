/*
 * Turns a Boolean emission into changes on the feedback fragment's native ad slot. Mode 0 treats
 * true as a cue to show an already cached ad and false as a cue to hide the slot. Any other mode
 * treats the value as premium state: true hides the slot, and false shows it only on an active
 * network when the feedback native mode is 1.
 */
package app.feedback

import ads.NativeAdManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.temperature.AdConfig
import utils.gone
import utils.visible
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.feedback.FeedbackFragment

class FeedbackVisibilityListener(
    private val fragment: FeedbackFragment,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null or non-Boolean value fails this cast with an exception.
        val visible = value as Boolean
        with(fragment) {
            when (mode) {
                0 -> if (visible) {
                    // Show the cached native ad, if one was loaded
                    val act = activity
                    // The cached ad is shown only when the host is MainActivity and the fragment
                    // is visible; with no cached ad nothing changes.
                    if (act != null && act is MainActivity && isVisible) {
                        val cachedAd = NativeAdManager.cachedNativeAd
                        if (cachedAd != null) {
                            NativeAdManager.showNativeAd(
                                cachedAd,
                                binding.nativeContainer,
                                binding.admobContainer,
                                adHeight,
                            )
                        }
                    }
                } else {
                    binding.nativeContainer.gone()
                    binding.nativeBorder.gone()
                }
                else -> if (visible) {
                    binding.nativeContainer.gone()
                    binding.nativeBorder.gone()
                } else {
                    // Context is null once the fragment is detached, and then the slot is left as
                    // it was.
                    val context = context
                    if (context != null) {
                        // Only touch the ad slot while a Wi-Fi, cellular or ethernet network is active
                        val connectivityManager =
                            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        if (connectivityManager != null) {
                            val capabilities =
                                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                            // With no active network the capabilities are null, so an offline
                            // non-premium user keeps whatever slot state was there before.
                            if (capabilities != null &&
                                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                            ) {
                                // Example: premium false, Wi-Fi active and mode 1 give a visible
                                // container whose border is tinted and then refreshed.
                                if (AdConfig.feedbackNativeMode == 1) {
                                    binding.nativeContainer.visible()
                                    applyBorderTint()
                                    updateNativeBorder()
                                } else {
                                    // Any other ad mode — hide native ad slot
                                    binding.nativeContainer.gone()
                                    binding.nativeBorder.gone()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
