/*
 * Handles the Boolean outcome of a native ad load on the onboarding fragment, either binding the
 * ad into the fragment's containers or removing them. The type chooses three things: the
 * NativeAdManager slot that receives the ad (0 → ob3Ad, 1 → ob1Ad, other → ob2Ad), the one-shot
 * fragment flag guarding the shown event, and the FunctionDispatcher code passed to bind. It reads
 * NativeAdManager.currentAd, so that must already hold the loaded ad when invoke runs.
 */
package app.ads

import ads.NativeAdManager
import androidx.fragment.app.FragmentActivity
import app.battery.config.FunctionDispatcher
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import views.remove

/**
 * Implementing the plain function type lets an instance be passed wherever an (Any?) -> Unit
 * callback is expected.
 */
class NativeAdVisibilityHandler(
    private val activity: FragmentActivity,
    private val fragment: OnboardingNewFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (type) {
            0 -> {
                // The cast runs outside the try, so a null or non-Boolean result throws instead of
                // reaching the cleanup path.
                val show = result as Boolean
                if (show) {
                    try {
                        // When the host is not MainActivity or the fragment is not visible,
                        // binding is skipped with no cleanup, and the containers stay as they
                        // were.
                        if (activity is MainActivity && fragment.isVisible) {
                            // A null currentAd also skips everything. Otherwise the ad is copied
                            // into the ob3Ad slot, which AdPaidListener reads for the adapter
                            // name.
                            NativeAdManager.currentAd?.let { ad ->
                                NativeAdManager.ob3Ad = ad

                                // The flag lives on the fragment, so the shown event is logged at
                                // most once per fragment instance even if the callback fires
                                // again.
                                if (!fragment.ob3NativeShown) {
                                    fragment.ob3NativeShown = true
                                    SettingsAlertHelper.logEvent(
                                        "feature_ob_3_native_shown"
                                    )
                                }

                                NativeAdManager.bind(
                                    NativeAdManager.currentAd,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.largeNativeHeight,
                                    FunctionDispatcher(27))
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while binding calls remove on both the ad container and
                        // its border.
                        e.printStackTrace()
                        fragment.binding.nativeContainer.remove()
                        fragment.binding.nativeBorder.remove()
                    }
                } else {
                    // A false result means there is no ad to show, so the same two views are
                    // removed.
                    fragment.binding.nativeContainer.remove()
                    fragment.binding.nativeBorder.remove()
                }
            }

            1 -> {
                val show = result as Boolean
                if (show) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            NativeAdManager.currentAd?.let { ad ->
                                NativeAdManager.ob1Ad = ad

                                // This branch uses colorApplied as its once-only guard for the ob1
                                // shown event.
                                if (!fragment.colorApplied) {
                                    fragment.colorApplied = true
                                    SettingsAlertHelper.logEvent(
                                        "feature_ob_1_native_shown"
                                    )
                                }

                                NativeAdManager.bind(
                                    NativeAdManager.currentAd,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.largeNativeHeight,
                                    FunctionDispatcher(28))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.binding.nativeContainer.remove()
                        fragment.binding.nativeBorder.remove()
                    }
                } else {
                    fragment.binding.nativeContainer.remove()
                    fragment.binding.nativeBorder.remove()
                }
            }

            else -> {
                val show = result as Boolean
                if (show) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            NativeAdManager.currentAd?.let { ad ->
                                NativeAdManager.ob2Ad = ad

                                // This branch is reached for every type other than 0 and 1.
                                if (!fragment.ob2NativeShown) {
                                    fragment.ob2NativeShown = true
                                    SettingsAlertHelper.logEvent(
                                        "feature_ob_2_native_shown"
                                    )
                                }

                                NativeAdManager.bind(
                                    NativeAdManager.currentAd,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.largeNativeHeight,
                                    FunctionDispatcher(26))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.binding.nativeContainer.remove()
                        fragment.binding.nativeBorder.remove()
                    }
                } else {
                    fragment.binding.nativeContainer.remove()
                    fragment.binding.nativeBorder.remove()
                }
            }
        }
    }
}
