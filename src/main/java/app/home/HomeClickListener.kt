/*
 * Handles clicks on the home screen according to clickType. Each branch logs an analytics event,
 * then navigates from home to another screen, opens the all-files access settings, or closes the
 * app. Navigation runs only when the fragment's selected item is the home destination, so clicks
 * made while another item is selected only log. The temperature button can first show an
 * interstitial and leave navigation to HomeCallback with action 2. The exit dialog button reuses
 * this class with type 6, which falls into the exit branch.
 */
package app.home

import ads.NativeAdPresenter
import ads.InterstitialAdManager.showInterstitialAd
import app.settings.AnalyticsTracker.logEvent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import app.temperature.AdConfig
import app.util.logError
import app.navigation.NavigationHelper.navigate

class HomeClickListener(@JvmField val fragment: HomeFragment, @JvmField val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickType) {
            0 -> {
                logEvent("battery_information_btn_home")
                (fragment.activity as? MainActivity)?.let { it.isLoadingAd = true }
                when (fragment.selectedItem().itemId) {
                    R.id.homeFragment -> {
                        navigate(fragment, fragment.selectedItem(), R.id.action_homeFragment_to_infoFragment)
                    }
                }
            }

            1 -> {
                logEvent("temperature_btn_home")
                // A detached fragment returns here after the event has already been logged.
                val act = fragment.activity ?: return
                // With tempInterstitial 1, navigation is left to HomeCallback(fragment, 2), whose
                // else branch navigates once the ad flow calls it. Any other value navigates at
                // once.
                if (AdConfig.tempInterstitial == 1) {
                    showInterstitialAd(act, HomeCallback(fragment, 2))
                } else {
                    when (fragment.selectedItem().itemId) {
                        R.id.homeFragment -> {
                            navigate(
                                fragment, fragment.selectedItem(), R.id.action_homeFragment_to_temperatureFragment
                            )
                        }
                    }
                }
            }

            2 -> {
                logEvent("notification_alarm_btn_home")
                when (fragment.selectedItem().itemId) {
                    R.id.homeFragment -> {
                        navigate(
                            fragment,
                            fragment.selectedItem(),
                            R.id.action_homeFragment_to_notificationFragment
                        )
                    }
                }
            }

            3 -> {
                logEvent("charging_btn_home_bottom_nav")
                when (fragment.selectedItem().itemId) {
                    R.id.homeFragment -> {
                        navigate(fragment, fragment.selectedItem(), R.id.action_homeFragment_to_chargingFragment)
                    }
                }
            }

            4 -> {
                // The charging ad target is recorded before the home check, so it is set even when
                // no navigation follows.
                AdConfig.chargingAdTarget = R.id.homeFragment
                logEvent("charging_ani_click_frm_home")
                when (fragment.selectedItem().itemId) {
                    R.id.homeFragment -> {
                        navigate(
                            fragment, fragment.selectedItem(), R.id.action_homeFragment_to_animationFragment
                        )
                    }
                }
            }

            5 -> {
                // Dismiss existing dialog
                fragment.cachedExitDialog?.dismiss()

                logEvent("all_file_access_permission_allow_clicked")
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        TODO("VERSION.SDK_INT < R")
                    }
                    // Opens the app-specific screen with a "package:<name>" URI. Any Exception
                    // from building or launching this intent leads to the catch below, which tries
                    // the general screen; a second failure is only logged.
                    val intent = Intent(
                        android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                    )
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.data = Uri.parse(String.format("package:%s", fragment.context?.packageName))
                    fragment.batteryOptimizationLauncher.launch(intent)
                } catch (e: Exception) {
                    // Fall back to the general all-files access settings screen
                    runCatching {
                        val intent = Intent(
                            android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                        )
                        intent.addCategory("android.intent.category.DEFAULT")
                        intent.data = Uri.parse(String.format("package:%s", fragment.context?.packageName))
                        fragment.batteryOptimizationLauncher.launch(intent)
                    }.onFailure { logError("tag", it) }
                }
            }

            else -> {
                logEvent("app_exit")
                // Dismisses the exit dialog if there is one before the app closes.
                val dialog = fragment.exitDialogLazy.value
                dialog?.dismiss()
                val activity = fragment.activity
                if (activity != null) {
                    // Clears the shared last native ad, finishes the task and removes it from
                    // recents, then finishes the affinity. With no activity, only logging and
                    // dismissal happen.
                    NativeAdPresenter.lastNativeAd = null
                    activity.finishAndRemoveTask()
                    activity.finishAffinity()
                }
            }
        }
    }
}
