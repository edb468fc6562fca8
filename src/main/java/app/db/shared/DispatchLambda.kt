/*
 * Packs many small callbacks into one Function1 object. The kind code picks a branch, and that
 * branch casts target and the argument to the types it expects before acting on them. The branches
 * pop the navigation stack, start an animation preview, show or hide a native ad area, run a plain
 * no-argument function, log purchase events and go home, apply a theme, register a battery
 * receiver and format a temperature label. If kind does not match the real types of target or the
 * argument, the cast throws. Handled kinds return Unit, except kind 6, which returns what the
 * wrapped function returns; any other kind does nothing and returns null.
 */
package app.db.shared

import com.obbetor.devicetemperaturemonitor.R
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import app.animation.AnimationData
import app.billing.BillingHelper
import app.settings.SettingsAlertHelper
import app.settings.ThemeApplier
import app.temperature.AdConfig
import app.ui.listeners.LottieAnimationCoroutine
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import battery.monitor.BatteryTemperatureReceiver
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import app.util.ViewExtensions
import kotlin.jvm.functions.Function0
import app.navigation.NavigationHelper
import app.settings.SettingsViewModel

/**
 * target is the object the chosen branch acts on, and kind selects the branch; both are fixed at
 * construction, so an instance always performs the same action.
 */
class DispatchLambda(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Wraps a no-argument function as kind 6, so invoking with any argument just calls it.
     */
    constructor(function: Function0<*>) : this(function, 6)

    override fun invoke(arg: Any?): Any? = when (kind) {
        3 -> {
            val isGranted = arg as Boolean
            val vm = target as SettingsViewModel
            // A false result, or a null navController, leaves the back stack untouched.
            if (isGranted) {
                val navController = vm.navController
                if (navController != null) {
                    val backStack = navController.currentBackStack.value
                    if (!backStack.isEmpty()) {
                        // The non-null assertion cannot fail because the emptiness check above
                        // ensures a last entry; popping its destination id with inclusive set to
                        // true removes that top entry itself as well.
                        val destination = backStack.lastOrNull()!!
                        navController.popBackStack(destination.destination.id, true)
                    }
                }
            }
            Unit
        }
        4 -> {
            val data = arg as AnimationData?
            val fragment = target as AnimationPreviewFragment
            // A null animation is ignored; otherwise the animation runs in a coroutine on the
            // fragment's lifecycle scope, so it is cancelled along with that scope.
            if (data != null) {
                fragment.lifecycleScope.launch { fragment.LottieAnimationCoroutine(data) }
            }
            Unit
        }
        5 -> {
            val isLoaded = arg as Boolean
            val fragment = target as CleaningFinishedFragment
            // A true argument hides both the native container and its border.
            if (isLoaded) {
                // binding is asserted non-null, so this throws if the fragment's view binding has
                // already been cleared.
                val binding = fragment.binding!!
                val nativeContainer = binding.nativeContainer
                ViewExtensions.setLayoutVisibility(nativeContainer, "nativeContainer", nativeContainer, "<this>", View.GONE)
                val binding2 = fragment.binding!!
                val nativeBorder = binding2.nativeBorder
                ViewExtensions.setViewVisibility(nativeBorder, "nativeBorder", nativeBorder, "<this>", View.GONE)
            } else {
                // With no context, no connectivity service, or no active network carrying Wi-Fi,
                // cellular or Ethernet transport, the views are left exactly as they were.
                val context = fragment.context
                if (context != null) {
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    if (connectivityManager != null) {
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                        if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                        ) {
                            // Only the value 1 shows the ad area: the container is made visible
                            // first, then the fragment tints the border and updates its
                            // visibility. Any other value hides both views, as in the loaded case.
                            if (AdConfig.cleaningNativeAd == 1) {
                                val binding = fragment.binding!!
                                val nativeContainer = binding.nativeContainer
                                ViewExtensions.setLayoutVisibility(nativeContainer, "nativeContainer", nativeContainer, "<this>", View.VISIBLE)
                                fragment.applyNativeBorderTint()
                                fragment.updateNativeBorderVisibility()
                            } else {
                                val binding = fragment.binding!!
                                val nativeContainer = binding.nativeContainer
                                ViewExtensions.setLayoutVisibility(nativeContainer, "nativeContainer", nativeContainer, "<this>", View.GONE)
                                val binding2 = fragment.binding!!
                                val nativeBorder = binding2.nativeBorder
                                ViewExtensions.setViewVisibility(nativeBorder, "nativeBorder", nativeBorder, "<this>", View.GONE)
                            }
                        }
                    }
                }
            }
            Unit
        }
        6 -> {
            // The wrapped function's result is returned as is rather than replaced by Unit.
            val fn = target as Function0<Unit>
            fn()
        }
        7 -> {
            val isPurchased = arg as Boolean
            val fragment = target as PremiumFreeTrialFragment
            // Nothing is logged and there is no navigation when the purchase flag is false.
            if (isPurchased) {
                // Variants 1 and 2 log free-trial events and variant 3 logs yearly events; any
                // other variant logs nothing but still navigates home below.
                when (fragment.layoutVariant) {
                    1, 2 -> {
                        // Trial events need both an attached context and a true result from
                        // hasWeeklyTrial; a null result counts as false.
                        if (fragment.context != null) {
                            val premiumType = fragment.appPrefs?.launchCount()
                            if (BillingHelper.hasWeeklyTrial() == true) {
                                if (premiumType != null) {
                                    // Before the session has started, the plain event is logged
                                    // whatever the count; afterwards the prefixed event needs a
                                    // count above 1. Example: with count 1 and the session
                                    // started, neither event is logged, but the close-style event
                                    // below still is.
                                    if (!StartFragment.sessionStarted) {
                                        SettingsAlertHelper.logEvent("old_premium_free_trial_purchased")
                                    } else if (premiumType > 1) {
                                        SettingsAlertHelper.logEvent("ob_old_premium_free_trial_purchased")
                                    }
                                }
                                // Only counts 0 and 1 log a close-style event, and style values
                                // outside 1 to 4 log nothing.
                                if ((premiumType != null && premiumType == 0) || (premiumType != null && premiumType == 1)) {
                                    when (AdConfig.premiumCloseStyle) {
                                        1 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_old_free_trial_purchase_text")
                                        }
                                        2 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_old_free_trial_purchase_both")
                                        }
                                        3 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_old_free_trial_purchase_cros")
                                        }
                                        4 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_old_free_trial_purchase_hard")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    3 -> {
                        val premiumType = fragment.appPrefs?.launchCount()
                        if (premiumType != null) {
                            if (!StartFragment.sessionStarted) {
                                SettingsAlertHelper.logEvent("old_premium_yearly_purchased")
                            } else if (premiumType > 1) {
                                SettingsAlertHelper.logEvent("ob_old_premium_yearly_purchased")
                            }
                        }
                        if ((premiumType != null && premiumType == 0) || (premiumType != null && premiumType == 1)) {
                            when (AdConfig.premiumCloseStyle) {
                                1 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_old_yearly_purchase_text")
                                }
                                2 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_old_yearly_purchase_both")
                                }
                                3 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_old_yearly_purchase_cross")
                                }
                                4 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_old_yearly_purchase_hard")
                                }
                            }
                        }
                    }
                }
                // Navigation to home runs for every layout variant once the purchase flag is true.
                NavigationHelper.navigate(fragment, fragment.viewModel, R.id.homeFragment, null, 26)
            }
            Unit
        }
        8 -> {
            val isPurchased = arg as Boolean
            val fragment = target as PremiumWeeklyAndYearlyFragment
            if (isPurchased) {
                // Ordinal 0 logs the new free-trial events under the same context and
                // hasWeeklyTrial conditions as kind 7, and ordinal 1 logs the new yearly events;
                // other ordinals log nothing.
                when (fragment.selectedPlan.ordinal) {
                    0 -> {
                        if (fragment.context != null) {
                            val premiumType = fragment.themeStore?.launchCount()
                            if (BillingHelper.hasWeeklyTrial() == true) {
                                if (premiumType != null) {
                                    if (!StartFragment.sessionStarted) {
                                        SettingsAlertHelper.logEvent("new_premium_free_trial_purchased")
                                    } else if (premiumType > 1) {
                                        SettingsAlertHelper.logEvent("ob_new_premium_free_trial_purchased")
                                    }
                                }
                                if ((premiumType != null && premiumType == 0) || (premiumType != null && premiumType == 1)) {
                                    when (AdConfig.premiumCloseStyle) {
                                        1 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_new_free_trial_purchase_text")
                                        }
                                        2 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_new_free_trial_purchase_both")
                                        }
                                        3 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_new_free_trial_purchase_cros")
                                        }
                                        4 -> {
                                            SettingsAlertHelper.logEvent("fob_premium_new_free_trial_purchase_hard")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    1 -> {
                        val premiumType = fragment.themeStore?.launchCount()
                        if (premiumType != null) {
                            if (!StartFragment.sessionStarted) {
                                SettingsAlertHelper.logEvent("new_premium_yearly_purchased")
                            } else if (premiumType > 1) {
                                SettingsAlertHelper.logEvent("ob_new_premium_yearly_purchased")
                            }
                        }
                        // Same rule as the other branches: counts 0 or 1 combined with a close
                        // style from 1 to 4.
                        if ((premiumType != null && premiumType == 0) || (premiumType != null && premiumType == 1)) {
                            when (AdConfig.premiumCloseStyle) {
                                1 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_new_yearly_purchase_text")
                                }
                                2 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_new_yearly_purchase_both")
                                }
                                3 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_new_yearly_purchase_cross")
                                }
                                4 -> {
                                    SettingsAlertHelper.logEvent("fob_premium_new_yearly_purchase_hard")
                                }
                            }
                        }
                    }
                }
                try {
                    // Unlike kind 7, this goes home only when the view model's destination is the
                    // new premium screen. Any throwable from the check or the navigation is caught
                    // and logged, so the caller does not see it.
                    if (fragment.viewModel.destinationId == R.id.premiumFragmentNew) {
                        NavigationHelper.navigate(fragment, fragment.viewModel, R.id.homeFragment, null, 26)
                    }
                } catch (e: Throwable) {
                    ViewExtensions.logError("tag", e)
                }
            }
            Unit
        }
        9 -> {
            val themeResId = arg as Int
            val fragment = target as SettingFragment
            // The theme is applied in a coroutine launched on the fragment's lifecycle scope, with
            // the fragment's own coroutine context added.
            fragment.lifecycleScope.launch(fragment.coroutineContext) { ThemeApplier(themeResId, fragment).apply() }
            Unit
        }
        11 -> {
            // The cast only checks that the argument is a String; its value is not used, and a
            // non-String argument throws before the action runs.
            arg as String
            val action = target as Function0<Unit>
            action()
            Unit
        }
        14 -> {
            val receiver = arg as BatteryTemperatureReceiver
            val service = target as FloatingService
            // The receiver is stored on the service before registering, so the field holds the
            // same instance that receives battery-changed broadcasts.
            service.receiver = receiver
            service.registerReceiver(service.receiver, IntentFilter("android.intent.action.BATTERY_CHANGED"))
            Unit
        }
        16 -> {
            val t = arg as String
            val view = target as TextView
            try {
                // A blank string counts as 0; other non-integer text throws NumberFormatException,
                // which the catch below swallows, leaving the text and colour unchanged.
                val temp = if (t.isBlank()) 0 else t.toInt()
                val context = view.context
                val prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                // A missing preference defaults to the Celsius unit string, so only a stored value
                // other than that string shows the converted number.
                val unit = prefs.getString("temperatureUnit", "°C") as String

                val displayText = when (unit) {
                    "°C" -> "$temp $unit"
                    else -> {
                        // Integer arithmetic truncates: 37 becomes 37*9=333, 333/5=66, plus 32
                        // gives 98, shown with the stored unit string.
                        val fahrenheit = (temp * 9 / 5) + 32
                        "$fahrenheit $unit"
                    }
                }

                view.text = displayText

                // Colour bands use the Celsius value, not the displayed one.
                if (temp in Int.MIN_VALUE..35) {
                    // Values up to 35 get this colour, 36 to 42 the next, and anything above 42
                    // the last. For example, 40 shows as 104 when converted to Fahrenheit but
                    // still gets the middle colour.
                    view.setTextColor(Color.parseColor("#59D365"))
                } else if (temp in 36..42) {
                    view.setTextColor(Color.parseColor("#FFE500"))
                } else {
                    view.setTextColor(Color.parseColor("#F03636"))
                }
            } catch (e: Exception) {
                // Errors are only printed, so a bad argument leaves the label as it was and still
                // returns Unit.
                e.printStackTrace()
            }
            Unit
        }
        else -> null
    }
}
