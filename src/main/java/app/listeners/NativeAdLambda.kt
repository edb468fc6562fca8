/*
 * Acts as one callback object whose invoke runs a different body for each caseId, with arg1 and
 * arg2 carrying that body's context and p1 carrying the callback's argument. Most bodies take a
 * Boolean telling whether a native ad is available. When it is true, the host is MainActivity and
 * the screen can show it, they copy NativeAdManager.currentAd into a per-screen slot and render it
 * into the fragment's containers. When it is false, or showing fails, they hide those containers
 * instead. Case 8 reacts to a language pick, and case 12 reschedules or cancels a temperature
 * check. All branches read NativeAdManager's shared static fields at the moment invoke runs, so
 * the ad must already be stored there when the callback fires.
 */
package app.listeners

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import ads.NativeAdManager
import ads.NativeAdPresenter
import app.battery.config.FunctionDispatcher
import app.battery.config.LanguageList
import app.ads.TagDispatcher
import app.language.Language
import app.logging.DebugLog
import app.monitoring.DelayedRunnable
import app.scope.ScopeHolder
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.databinding.DialogExitBinding
import com.obbetor.devicetemperaturemonitor.databinding.FragmentLanguageBinding
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.ShowFullScreenNativeFragment
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService

// Shared callback class; caseId selects which body runs.
class NativeAdLambda(
    @JvmField val caseId : Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?
) : Function1<Any?, Any?> {
    /**
     * Each branch casts p1, arg1 and arg2 before any try block, so a caseId paired with the wrong
     * argument types throws ClassCastException to the caller. Every path returns Unit, including
     * the early returns and the ids no branch handles.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            // Battery screen: arg1 is the host activity and arg2 the BatteryFragment. The Boolean
            // p1 is logged under MyBatteryTag before anything else.
            0 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                DebugLog.d("loadNative: => ", "MyBatteryTag", shouldLoad)
                val fragment = arg2 as BatteryFragment
                if (shouldLoad) {
                    try {
                        // If the host is not MainActivity, the fragment is hidden or currentAd is
                        // null, nothing changes even though p1 was true. The containers keep
                        // whatever visibility they already had.
                        if (activity is MainActivity && fragment.isVisible) {
                            if (NativeAdManager.currentAd != null) {
                                // The ad is kept in the batteryAd slot before it is rendered. Case
                                // 3 writes the same slot, so whichever of the two ran last owns
                                // it.
                                NativeAdManager.batteryAd = NativeAdManager.currentAd
                                // Renders into the fragment's native and AdMob containers at the
                                // fragment's own height. Each screen passes a FunctionDispatcher
                                // with its own number: 3 here, then 6, 7, 11, 15, 20 and 22 in the
                                // later cases.
                                NativeAdManager.showNativeAd(
                                    NativeAdManager.currentAd,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.adHeightDp,
                                    FunctionDispatcher(3)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from the checks or from showNativeAd hides the ad and its
                        // border. These hide calls sit outside the try, so a failure while
                        // reaching the binding here escapes invoke.
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                        fragment.binding.nativeBorder.setVisibility(View.GONE)
                    }
                } else {
                    // No ad is available, so the slot and its border are collapsed with GONE and
                    // take no layout space.
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            // Same flow as case 0 for ChargingFragment, without the log line. It stores the ad in
            // chargingAd, uses nativeAdHeight, and prints the stack trace before hiding.
            1 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as ChargingFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            if (NativeAdManager.currentAd != null) {
                                NativeAdManager.chargingAd = NativeAdManager.currentAd
                                NativeAdManager.showNativeAd(
                                    NativeAdManager.currentAd,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.nativeAdHeight,
                                    FunctionDispatcher(6)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                        fragment.binding.nativeBorder.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            // Same flow for UsageFragment. It stores the ad in usageAd and passes
            // FunctionDispatcher(7).
            2 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as UsageFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            if (NativeAdManager.currentAd != null) {
                                NativeAdManager.usageAd = NativeAdManager.currentAd
                                NativeAdManager.showNativeAd(
                                    NativeAdManager.currentAd,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.adHeightDp,
                                    FunctionDispatcher(7)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                        fragment.binding.nativeBorder.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            // Same flow for ChargingAnimationFragment. It stores the ad in batteryAd, the slot
            // case 0 also uses, and takes its height from adLayoutHeight.
            3 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                DebugLog.d("loadNative: 13 => ", "MyBatteryTag", shouldLoad)
                val fragment = arg2 as ChargingAnimationFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            if (NativeAdManager.currentAd != null) {
                                NativeAdManager.batteryAd = NativeAdManager.currentAd
                                NativeAdManager.showNativeAd(
                                    NativeAdManager.currentAd,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.adLayoutHeight,
                                    FunctionDispatcher(11)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                        fragment.binding.nativeBorder.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            // Home screen variant. Every binding access is guarded by a check that the fragment's
            // view exists, so a callback arriving after the view is destroyed does not touch the
            // binding.
            4 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as HomeFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity) {
                            // The negated condition is true only when the view is non-null and the
                            // fragment is visible.
                            if (!(fragment.view == null || !fragment.isVisible)) {
                                if (NativeAdManager.currentAd != null) {
                                    NativeAdManager.homeAd = NativeAdManager.currentAd
                                    NativeAdManager.showNativeAd(
                                        NativeAdManager.currentAd,
                                        fragment.binding.nativeContainer,
                                        fragment.binding.admobContainer,
                                        fragment.adHeightDp,
                                        FunctionDispatcher(15)
                                    )
                                    // Returning here skips the hide block below, which must run
                                    // only when no ad was shown.
                                    return Unit
                                }
                            }
                            // Reached when the view is missing or hidden, or when currentAd is
                            // null. The slot is hidden only if a view still exists. A host that is
                            // not MainActivity skips this whole block and leaves the views
                            // unchanged.
                            if (fragment.view != null) {
                                fragment.binding.nativeContainer.setVisibility(View.GONE)
                                fragment.binding.nativeBorder.setVisibility(View.GONE)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // After a failure, a destroyed view means there is nothing left to hide,
                        // so the branch returns at once.
                        if (fragment.view == null) return Unit
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                        fragment.binding.nativeBorder.setVisibility(View.GONE)
                    }
                } else if (fragment.view != null) {
                    // When p1 is false, the slot is hidden only when the view exists, matching the
                    // guard used on the true path.
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            // Exit dialog: arg1 is the HomeFragment and arg2 the dialog's binding. Unlike the
            // other ad cases, this one uses NativeAdPresenter.lastNativeAd rather than currentAd.
            // It has no try block and hides nothing when p1 is false.
            5 -> {
                if (p1 as Boolean) {
                    val fragment = arg1 as HomeFragment
                    if (fragment.activity != null && fragment.activity is MainActivity) {
                        if (NativeAdPresenter.lastNativeAd != null) {
                            // The ad is populated only if the dialog exists and is showing.
                            val exitDialog = fragment.exitDialogLazy.value
                            if (exitDialog != null && exitDialog.isShowing &&
                                NativeAdPresenter.lastNativeAd != null
                            ) {
                                val bindingFile = arg2 as DialogExitBinding
                                // isShown is true only when the root view and every one of its
                                // ancestors are visible and attached to a window, so a dialog that
                                // is closing is skipped.
                                if (bindingFile.root.isShown) {
                                    val nativeExitHelper = fragment.nativeExitHelper
                                    // A null nativeExitHelper makes the branch do nothing, with no
                                    // fallback.
                                    if (nativeExitHelper != null) {
                                        nativeExitHelper.populateNativeAd(
                                            NativeAdPresenter.lastNativeAd, bindingFile.nativeContainer,
                                            bindingFile.admobContainer, FunctionDispatcher(17))
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }
            // Cleaning-finished screen. No per-screen slot is written. The non-null currentAd is
            // captured through let and passed on directly.
            6 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as CleaningFinishedFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            // Here binding is nullable, and the branch relies on it being set.
                            // Inside the try, `!!` on a null binding is caught. The same `!!` in
                            // the catch and else paths would throw out of invoke.
                            NativeAdManager.currentAd?.let {
                                NativeAdManager.showNativeAd(
                                    it,
                                    fragment.binding!!.nativeContainer,
                                    fragment.binding!!.admobContainer,
                                    fragment.nativeHeight,
                                    FunctionDispatcher(20)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.binding!!.nativeContainer.setVisibility(View.GONE)
                        fragment.binding!!.nativeBorder.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding!!.nativeContainer.setVisibility(View.GONE)
                    fragment.binding!!.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            // Same flow for TallaLiaFragment, except the height comes from the shared
            // ScopeHolder.adHeight rather than from the fragment itself.
            7 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as TallaLiaFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            NativeAdManager.currentAd?.let {
                                NativeAdManager.showNativeAd(
                                    it,
                                    fragment.binding!!.nativeContainer,
                                    fragment.binding!!.admobContainer,
                                    ScopeHolder.adHeight,
                                    FunctionDispatcher(22)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fragment.binding!!.nativeContainer.setVisibility(View.GONE)
                        fragment.binding!!.nativeBorder.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding!!.nativeContainer.setVisibility(View.GONE)
                    fragment.binding!!.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            // Language screen: p1 is the Language the user tapped, arg1 the LanguageFragment and
            // arg2 its binding.
            8 -> {
                val language = p1 as Language
                // With app locales set, the entry whose code equals their tags is looked up,
                // and find gives null if none matches; otherwise the entry named "English" is
                // used, and first throws NoSuchElementException if the list has none.
                val languageTag = AppCompatDelegate.getApplicationLocales().let { locales ->
                    if (!locales.isEmpty)
                        LanguageList.getLanguages()
                            .find { it.code == locales.toLanguageTags() }
                    else
                        LanguageList.getLanguages()
                            .first { it.name == "English" }
                }
                // If the lookup above finds no entry, languageTag is null. The tap then counts as
                // already selected only when language.code is null too.
                val alreadySelected = languageTag?.code == language.code
                val fragment = arg1 as LanguageFragment
                val bindingFile = arg2 as FragmentLanguageBinding
                val btnDone = bindingFile.settingsDone
                val btnNext = bindingFile.nextLang
                // Tapping the language already in effect, from the settings flow, leaves nothing
                // to apply. The selection is cleared and Done is shown but disabled.
                if (alreadySelected && fragment.isFromSettings) {
                    fragment.selectedLanguage = null
                    btnNext.visibility = View.GONE
                    btnDone.visibility = View.VISIBLE
                    btnDone.isEnabled = false
                } else {
                    // Any other tap records the choice, enables both buttons and unchecks the
                    // radio of the current-language row. updateRadioItemColors then recolours that
                    // row to its unchecked state.
                    btnNext.isEnabled = true
                    btnDone.isEnabled = true
                    fragment.selectedLanguage = language
                    fragment.binding.currentLanguageItem.radio.isChecked = false
                    LanguageFragment.updateRadioItemColors(fragment.binding.currentLanguageItem)
                    // The onboarding flow shows Next and leaves Done's visibility as it was. The
                    // settings flow shows an enabled Done in place of Next.
                    if (!fragment.isFromSettings) {
                        btnNext.visibility = View.VISIBLE
                    } else {
                        btnNext.visibility = View.GONE
                        btnDone.visibility = View.VISIBLE
                        btnDone.isEnabled = true
                        // context is null once the fragment is detached. The text recolour is then
                        // skipped, while the buttons are still updated.
                        val context = fragment.context
                        if (context != null) {
                            btnDone.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.secondaryTextLight
                                )
                            )
                        }
                    }
                }
                Unit
            }
            // Full-screen onboarding ad. There is no fragment visibility check here. The ad is
            // stored in fullScreenAd every time, even when it has already been rendered.
            9 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as ShowFullScreenNativeFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity) {
                            NativeAdManager.currentAd?.let {
                                NativeAdManager.fullScreenAd = it
                                // The shownLogged flag makes the shown event fire at most once per
                                // fragment instance, however often this callback runs.
                                if (!fragment.shownLogged) {
                                    fragment.shownLogged = true
                                    SettingsAlertHelper.logEvent("ob_full_screen_native_shown")
                                }
                                // adShown keeps repeat callbacks from rendering the ad a second
                                // time. The ad uses a fixed height of 750 and a TagDispatcher
                                // instead of a FunctionDispatcher.
                                if (!fragment.adShown) {
                                    fragment.adShown = true
                                    NativeAdManager.showNativeAd(
                                        NativeAdManager.currentAd,
                                        fragment.binding.nativeContainer,
                                        fragment.binding.admobContainer,
                                        750,
                                        TagDispatcher(3)
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // This screen has no border view to hide, so only the container is
                        // collapsed.
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    // When no ad is available, any pending onboarding action is run at once so the
                    // flow does not stall on an empty screen. Nothing runs if pendingAction is
                    // null.
                    OnboardingNewFragment.pendingAction?.onPendingAction()
                }
                Unit
            }
            // Temperature check: arg1 is the monitoring service and arg2 the runnable that repeats
            // the check.
            12 -> {
                val service = arg1 as TemperatureMonitoringService
                val shouldLoad = p1 as Throwable?
                val runnable = arg2 as DelayedRunnable
                // The whole body is wrapped, so any failure while reading the service state ends
                // the branch quietly.
                try {
                    // With no pending threshold there is nothing to compare, so the branch returns
                    // without posting or cancelling anything.
                    val temp = service.pendingTemperature ?: return Unit
                    val tempInt = temp.toInt()
                    val currentTemperature = service.lastStatus.toFloat()
                    val mainHandler = service.mainHandler
                    // Example: a threshold of 45 and a last status of 46 give 46.0 >= 45.0. If
                    // batteryLevel is not -1, the check then repeats. A batteryLevel of -1 always
                    // leads to the cancel path.
                    if (currentTemperature >= tempInt.toFloat() && service.batteryLevel != -1) {
                        // The runnable is posted to run again after 30000 ms, which is 30 seconds.
                        mainHandler.postDelayed(runnable, 30000L)
                    } else {
                        // Below the threshold, pending runs of the runnable are removed and
                        // isForeground is cleared, so the cycle stops until something posts it
                        // again.
                        mainHandler.removeCallbacks(runnable)
                        service.isForeground = false
                    }
                } catch (e: Exception) {
                    // Exceptions are swallowed, and the branch returns the same Unit as the normal
                    // path, so the caller cannot tell the two apart.
                    return Unit
                }
                Unit
            }
            // Cases 10, 11, 13 and the former else branch reached kotlinx.coroutines, webview
            // messaging and androidx.navigation internals: see left-out/.
            else -> Unit
        }
    }
}
