/*
 * Acts as a Boolean callback whose meaning depends on kind. Kind 0 fills the fragment's native ad
 * containers from NativeAdManager's cached ad and logs a shown event. Every other kind can hide
 * the native container and border, or restore them after checking network transports and AdConfig.
 * The same hiding pair is written in two branches, so changes to the hidden views belong in both.
 */
package app.onboarding

import ads.NativeAdManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import views.setVisibilityOf
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment

class NativeAdVisibilityHandler(
    private val fragment: LanguageFragment,
    private val kind: Int,
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        when (kind) {
            // true shows the loaded native ad, false hides the native area
            0 -> {
                if (p1) {
                    // Populating is skipped when the fragment is detached or not visible, and a
                    // null cached ad also leaves the views untouched.
                    if (fragment.activity != null && fragment.isVisible) {
                        NativeAdManager.nativeAd?.let {
                            SettingsAlertHelper.logEvent("language_native_shown")
                            NativeAdManager.populateNativeAd(
                                it,
                                fragment.binding.nativeContainer,
                                fragment.binding.admobContainer,
                                fragment.bannerHeightDp,
                                {},
                            )
                        }
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibilityOf(View.GONE)
                    fragment.binding.nativeBorder.setVisibilityOf(View.GONE)
                }
            }

            // true hides the native area, false shows it again when online and enabled
            else -> {
                if (p1) {
                    fragment.binding.nativeContainer.setVisibilityOf(View.GONE)
                    fragment.binding.nativeBorder.setVisibilityOf(View.GONE)
                } else {
                    val connectivityManager =
                        fragment.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    connectivityManager?.let { cm ->
                        val activeNetwork = cm.activeNetwork
                        // A null active network or missing capabilities makes isInternetAvailable
                        // false.
                        val capabilities = cm.getNetworkCapabilities(activeNetwork)
                        val isInternetAvailable = capabilities?.let {
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        } ?: false

                        // When no Wi-Fi, cellular or ethernet transport is present, nothing is
                        // changed, so the area keeps whatever visibility it already had.
                        if (isInternetAvailable) {
                            // Only the value 1 shows the area; 0 or any other value hides the
                            // container and its border.
                            if (AdConfig.languageNativeEnabled == 1) {
                                fragment.binding.nativeContainer.setVisibilityOf(View.VISIBLE)

                                // The tint is applied before updateNativeBorderVisibility runs, so
                                // the border is shown or hidden after it has been tinted.
                                fragment.applyNativeBorderTint()

                                fragment.updateNativeBorderVisibility()
                            } else {
                                fragment.binding.nativeContainer.setVisibilityOf(View.GONE)
                                fragment.binding.nativeBorder.setVisibilityOf(View.GONE)
                            }
                        }
                    }
                }
            }
        }
    }
}
