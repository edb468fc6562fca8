package app.listeners

import android.view.View
import androidx.fragment.app.FragmentActivity
import ads.NativeAdManager
import ads.NativeAdPresenter
import app.battery.config.FunctionDispatcher
import app.battery.config.LanguageList
import app.ads.TagDispatcher
import app.language.Language
import app.lifecycle.CoroutineContext2
import app.logging.DebugLog
import app.monitoring.DelayedRunnable
import app.runtime.tasks.DispatchedRunnable
import app.scope.ScopeHolder
import app.settings.SettingsAlertHelper
import app.webview.messaging.CancellableEmitter
import app.webview.messaging.Disposable
import com.obbetor.devicetemperaturemonitor.R
import app.state2.ActivityAlarmBinding
import com.obbetor.devicetemperaturemonitor.databinding.CleaningFinishedBinding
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
     * Each case casts p1, arg1 and arg2 to fixed types, so a value that does not match caseId
     * throws ClassCastException before any work. Cases 0 to 13 return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            0 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                DebugLog.d("loadNative: => ", "MyBatteryTag", shouldLoad)
                val fragment = arg2 as BatteryFragment
                if (shouldLoad) {
                    try {
                        // With a non-MainActivity host or a hidden fragment nothing is shown or
                        // hidden, and the container keeps its current state.
                        if (activity is MainActivity && fragment.isVisible) {
                            // A null currentAd likewise leaves the slot as it is.
                            if (NativeAdManager.currentAd != null) {
                                // The ad is recorded in batteryAd before being shown, so it stays
                                // stored even if showNativeAd then throws.
                                NativeAdManager.batteryAd = NativeAdManager.currentAd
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
                        // Any failure while showing collapses both container and border so no
                        // empty frame is left.
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                        fragment.binding.nativeBorder.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            1 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as ChargingFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            if (NativeAdManager.currentAd != null) {
                                // Same flow as case 0 for the charging screen, storing the ad in
                                // chargingAd.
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
            2 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as UsageFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            if (NativeAdManager.currentAd != null) {
                                // Same flow as case 0 for the usage screen, storing the ad in
                                // usageAd.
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
                                    fragment.bannerHeight,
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
            4 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as HomeFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity) {
                            // Same as view != null && isVisible; binding is reached only while a
                            // view exists.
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
                                    // Returns early so the hiding below runs only when no ad was
                                    // shown.
                                    return Unit
                                }
                            }
                            // Reached with no current ad, no view or an invisible fragment; the
                            // view check keeps binding untouched once the view is gone.
                            if (fragment.view != null) {
                                fragment.binding.nativeContainer.setVisibility(View.GONE)
                                fragment.binding.nativeBorder.setVisibility(View.GONE)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // After an exception the slot is hidden only if the view still exists.
                        if (fragment.view == null) return Unit
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                        fragment.binding.nativeBorder.setVisibility(View.GONE)
                    }
                } else if (fragment.view != null) {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                Unit
            }
            5 -> {
                if (p1 as Boolean) {
                    val fragment = arg1 as HomeFragment
                    if (fragment.activity != null && fragment.activity is MainActivity) {
                        if (NativeAdPresenter.lastNativeAd != null) {
                            val exitDialog = fragment.exitDialogLazy.value
                            // The exit ad is filled only while the exit dialog is showing, its
                            // layout is on screen and nativeExitHelper exists; otherwise nothing
                            // changes, and nothing is hidden either.
                            if (exitDialog != null && exitDialog.isShowing &&
                                NativeAdPresenter.lastNativeAd != null
                            ) {
                                val bindingFile = arg2 as ActivityAlarmBinding
                                if (bindingFile.root.isShown) {
                                    val nativeExitHelper = fragment.nativeExitHelper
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
            6 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as CleaningFinishedFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            // let passes the non-null ad itself; unlike cases 0 to 4, no
                            // per-screen field is updated here.
                            NativeAdManager.currentAd?.let {
                                NativeAdManager.showNativeAd(
                                    it,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    fragment.nativeHeight,
                                    FunctionDispatcher(20)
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
            7 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as TallaLiaFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity && fragment.isVisible) {
                            // Height comes from ScopeHolder.adHeight rather than from the
                            // fragment.
                            NativeAdManager.currentAd?.let {
                                NativeAdManager.showNativeAd(
                                    it,
                                    fragment.binding.nativeContainer,
                                    fragment.binding.admobContainer,
                                    ScopeHolder.adHeight,
                                    FunctionDispatcher(22)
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
            8 -> {
                val language = p1 as Language
                // When i.j.b().b() is false, the entry whose code equals i.j.b().c() is looked up,
                // and find gives null if none matches; otherwise the entry named "English" is
                // used, and first throws NoSuchElementException if the list has none.
                val languageTag = i.j.b().let { locales ->
                    if (!locales.b())
                        LanguageList.getLanguages()
                            .find { it.code == i.j.b().c() }
                    else
                        LanguageList.getLanguages()
                            .first { it.name == "English" }
                }
                // A null lookup compares unequal to any code, so the tapped language then counts
                // as a new choice.
                val alreadySelected = languageTag?.code == language.code
                val fragment = arg1 as LanguageFragment
                val bindingFile = arg2 as CleaningFinishedBinding
                val btnDone = bindingFile.tvDone
                val btnNext = bindingFile.nextLang
                // Tapping the language already in use from settings clears the pending choice and
                // leaves Done visible but disabled, so there is nothing to apply.
                if (alreadySelected && fragment.isFromSettings()) {
                    fragment.selectedLanguage = null
                    btnNext.visibility = View.GONE
                    btnDone.visibility = View.VISIBLE
                    btnDone.isEnabled = false
                } else {
                    btnNext.isEnabled = true
                    btnDone.isEnabled = true
                    fragment.selectedLanguage = language
                    // A listed language replaces the default option, so its radio is unchecked and
                    // its colours refreshed to match.
                    fragment.binding.defaultLanguageOption.radioButton.isChecked = false
                    LanguageFragment.updateRadioItemColors(fragment.binding.defaultLanguageOption)
                    // Onboarding moves on with Next; from settings only Done is shown, enabled and
                    // recoloured, and the colour step is skipped when the fragment has no context.
                    if (!fragment.isFromSettings()) {
                        btnNext.visibility = View.VISIBLE
                    } else {
                        btnNext.visibility = View.GONE
                        btnDone.visibility = View.VISIBLE
                        btnDone.isEnabled = true
                        val context = fragment.context
                        if (context != null) {
                            btnDone.setTextColor(
                                J.d_2.getColor(
                                    context,
                                    R.color.secondaryTextLight
                                )
                            )
                        }
                    }
                }
                Unit
            }
            9 -> {
                val activity = arg1 as FragmentActivity
                val shouldLoad = p1 as Boolean
                val fragment = arg2 as ShowFullScreenNativeFragment
                if (shouldLoad) {
                    try {
                        if (activity is MainActivity) {
                            NativeAdManager.currentAd?.let {
                                NativeAdManager.fullScreenAd = it
                                // shownLogged keeps the shown event to one per fragment instance,
                                // and adShown stops a repeated callback from rendering the ad
                                // again; fullScreenAd is still updated on every call that has an
                                // ad.
                                if (!fragment.shownLogged) {
                                    fragment.shownLogged = true
                                    SettingsAlertHelper.logEvent("ob_full_screen_native_shown")
                                }
                                if (!fragment.adShown) {
                                    fragment.adShown = true
                                    // Height is fixed at 750 here rather than read from the
                                    // fragment.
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
                        fragment.binding.nativeContainer.setVisibility(View.GONE)
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    // With no ad the onboarding is ended here; the ?. call does nothing when no
                    // onboardingListener is set.
                    OnboardingNewFragment.onboardingListener?.onFinish()
                }
                Unit
            }
            10 -> {
                val cause = p1 as Throwable?
                val context = arg1 as CoroutineContext2
                val runnableFile = arg2 as DispatchedRunnable
                // Runs whatever the cause, null included, so a still-pending post of the runnable
                // is dropped.
                context.handler.removeCallbacks(runnableFile)
                Unit
            }
            11 -> {
                val th = p1 as Throwable?
                val emitter = arg1 as CancellableEmitter
                val disposable = arg2 as Disposable
                emitter.removeOnCancelListener(null)
                Unit
            }
            12 -> {
                val service = arg1 as TemperatureMonitoringService
                val shouldLoad = p1 as Throwable?
                val runnable = arg2 as DelayedRunnable
                try {
                    // No pending threshold means nothing to compare, so the check ends without
                    // rescheduling.
                    val temp = service.pendingTemperature ?: return Unit
                    val tempInt = temp.toInt()
                    val currentTemperature = service.lastStatus.toFloat()
                    val mainHandler = service.mainHandler
                    // While the reading stays at or above the threshold and batteryLevel is not
                    // -1, the same runnable is posted again 30000 ms later, which keeps the check
                    // repeating; any other outcome cancels it and clears isForeground. With a
                    // threshold that converts to 45, a reading of 45.0 repeats and 44.9 stops.
                    if (currentTemperature >= tempInt.toFloat() && service.batteryLevel != -1) {
                        mainHandler.postDelayed(runnable, 30000L)
                    } else {
                        mainHandler.removeCallbacks(runnable)
                        service.isForeground = false
                    }
                } catch (e: Exception) {
                    // Any failure ends this check without posting again, so the repeat stops.
                    return Unit
                }
                Unit
            }
            13 -> {
                val optionsFile = p1 as s0.D_2
                val animBuilder = TagDispatcher(17)
                // Animation values start at -1 and are then filled in by the builder
                val animOptions = s0.b_2()
                animOptions.a = -1
                animOptions.b = -1
                animBuilder.invoke(animOptions)
                val navOptions = optionsFile.a
                // The two builder-filled animation values go to f and g, while h and i are fixed
                // at -1 without passing through the builder.
                navOptions.f = animOptions.a
                navOptions.g = animOptions.b
                navOptions.h = -1
                navOptions.i = -1
                val currentDestination = arg1 as s0.x_2
                if (currentDestination is s0.y_2) {
                    val iterator = S8.n_2.c(TagDispatcher(20), currentDestination).iterator()
                    while (true) {
                        val navFragment = arg2 as s0.n_2
                        if (!iterator.hasNext()) {
                            // No ancestor matches the current parent: pop up to the start destination
                            val targetDestinationId = com.bumptech.glide.c_2.n(navFragment.b.g()).b.a
                            val popUpToBuilder = TagDispatcher(18)
                            // d is set before the builder runs, and e then takes the value the
                            // builder wrote into popUpTo.
                            optionsFile.d = targetDestinationId
                            val popUpTo = s0.O_2()
                            popUpToBuilder.invoke(popUpTo)
                            optionsFile.e = popUpTo.a
                            break
                        }
                        val ancestor = iterator.next()
                        val current = navFragment.b.f()
                        // The walk stops at the first ancestor equal to c of the current entry;
                        // when f() returns null the comparison is made against null.
                        if (ancestor == current?.c) break
                    }
                }
                Unit
            }
            else -> {
                // Any caseId outside 0 to 13, negatives included, lands here. Returns null when
                // the entry has no b or navigator.c gives null, the same entry when c returns the
                // entry's own destination, and otherwise a new entry built through navigator.b()
                // with the resolved destination's arguments.
                val entry = p1 as s0.h_2
                val destination = entry.b ?: return null
                val entryArgs = entry.h
                val defaultArgs = entryArgs.a()
                val args = arg2 as s0.C_2
                val navigator = arg1 as s0.M_2
                val navDestination = navigator.c(destination, defaultArgs, args)
                return when (navDestination) {
                    null -> null
                    destination -> entry
                    else -> navigator.b().b(
                        navDestination,
                        navDestination.a(entryArgs.a())
                    )
                }
            }
        }
    }
}
