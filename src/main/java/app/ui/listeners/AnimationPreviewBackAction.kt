/*
 * Back-press and confirm handlers for AnimationPreviewFragment, chosen by caseIndex. Case 0 logs,
 * clears pending handler work, and goes home only while the preview is the current destination.
 * Case 1 logs and goes home. Every other index applies the selected animation. In interstitial
 * mode 1 it does this by handing AnimationPreviewAction case 0 to the ad manager. In other modes
 * it performs the same save, service start and navigation inline.
 */
package app.ui.listeners

import app.settings.SettingsAlertHelper
import android.content.Intent
import android.os.Build
import app.temperature.AdConfig
import app.temperature.DeviceUtils
import app.db.shared.DispatchLambda
import ads.InterstitialAdManager
import app.util.ViewExtensions
import androidx.core.content.ContextCompat
import app.navigation.NavigationHelper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService

class AnimationPreviewBackAction(
    private val fragment: AnimationPreviewFragment,
    private val caseIndex: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> run {
                SettingsAlertHelper.logEvent("back_from_preview_charging_animation")
                // Everything after the log needs the fragment attached, so a null context leaves
                // only the logged event.
                fragment.context?.let {
                    // Passing null removes every pending callback and message, so queued work
                    // cannot run after leaving the screen.
                    fragment.handler.removeCallbacksAndMessages(null)
                    // Navigating only while the preview is current keeps a repeated back press
                    // from navigating twice.
                    when (fragment.appViewModel.currentDestination) {
                        R.id.animationPreviewFragment -> {
                            NavigationHelper.navigate(
                                fragment,
                                fragment.appViewModel,
                                R.id.homeFragment,
                                null,
                                26
                            )
                        }
                    }

                }
                Unit
            }
            1 -> run {
                when (fragment.appViewModel.previousDestination) {
                    R.id.homeFragment -> {
                        SettingsAlertHelper.logEvent("backpress_from_preview_animation")
                    }
                    else -> {
                        SettingsAlertHelper.logEvent("backpress_from_preview_animation")
                    }
                }

                // Navigate back to HomeFragment on back press
                fragment.context?.let {
                    NavigationHelper.navigate(
                        fragment,
                        fragment.appViewModel,
                        R.id.homeFragment,
                        null,
                        26
                    )
                }
                Unit
            }
            else -> run {
                val currentFragment = fragment
                currentFragment.context?.let { context ->
                    val interstitialMode = AdConfig.interstitialAdMode
                    // In mode 1 the save-and-navigate work is wrapped in DispatchLambda and passed
                    // to InterstitialAdManager.show, so it happens only through that call. With no
                    // activity, nothing is done.
                    if (interstitialMode == 1) {
                        val action = AnimationPreviewAction(0, currentFragment, context)
                        if (interstitialMode == 1) {
                            try {
                                currentFragment.activity?.let { activity ->
                                    InterstitialAdManager.show(activity, DispatchLambda(action, 11))
                                }
                            } catch (e: Throwable) {
                                // An error while showing the ad is logged and not rethrown, and no
                                // navigation is done from here.
                                ViewExtensions.logError("tag", e)
                            }
                        }
                    } else {
                        // This branch repeats AnimationPreviewAction case 0 inline: save the
                        // position, set "off", start the service if needed, then go home.
                        fragment.prefs?.put(
                            currentFragment.viewModel.selectedPosition,
                            "first_position"
                        )
                        fragment.prefs?.put(true, "off")
                        val serviceIntent = Intent(context, ChargingAnimationService::class.java)
                        if (!DeviceUtils.isChargingServiceRunning(context)) {
                            try {
                                fragment.context?.let { c ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        ContextCompat.startForegroundService(c, serviceIntent)
                                    } else {
                                        c.startService(serviceIntent)
                                    }
                                }
                            } catch (e: Throwable) {
                                DeviceUtils.logDebug(e.localizedMessage)
                            }
                        }
                        // Navigation runs even if the service failed to start, because that
                        // failure is only logged.
                        NavigationHelper.navigate(
                            fragment,
                            fragment.appViewModel,
                            R.id.homeFragment,
                            null,
                            26
                        )
                    }
                }
                Unit
            }
        }
    }
}
