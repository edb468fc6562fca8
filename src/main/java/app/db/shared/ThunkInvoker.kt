/*
 * Packs many unrelated zero-argument actions into one callable. Each instance pairs a target
 * object with a branch number, and invoke casts the target to the type that branch expects and
 * then runs the work. Some branches only have side effects, such as logging events, navigating or
 * launching coroutines, and return Unit. Others build and return a value, such as a DAO, an
 * inflated view, a KType classifier or an analytics instance. A branch number with no case returns
 * null. Because it is a function type, an instance can be handed to lazy, as SharedStatement does,
 * so its result is produced on first access and then kept.
 */
package app.db.shared

import android.net.NetworkCapabilities
import com.obbetor.devicetemperaturemonitor.R
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.alarm.support.defaultNavCoroutine
import app.settings.SettingsAlertHelper
import app.animation.ChargingAnimationTask
import ads.AppOpenManager
import batterylog.BatteryLogDao_Impl
import app.billing.BillingHelper
import app.feedback.NativeBorderUpdater
import app.navigation.NavigationHelper
import app.settings.SettingsViewModel
import app.start.ads.MobileAdsInitTask
import app.temperature.AdConfig
import app.util.ViewExtensions
import com.obbetor.devicetemperaturemonitor.MyApp
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase_Impl
import com.obbetor.devicetemperaturemonitor.presentation.feedback.FeedbackFragment
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import com.obbetor.devicetemperaturemonitor.presentation.ringTone_selection.RingtoneFragment
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.reflect.KType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Function0 whose work is selected by [branch] and applied to [target].
 */
class ThunkInvoker(
    @JvmField val target: Any?,
    @JvmField val branch: Int,
) : () -> Any? {
    /**
     * The target must have the runtime type that the chosen branch casts to, or a
     * ClassCastException is thrown at that cast.
     */
    override fun invoke(): Any? {
        when (branch) {
            2 -> {
                val activity = target as MainActivity
                activity.logEvent("Alarm_from_bottom_bar")
                // Navigation runs in a new main-thread scope that is not tied to the activity's
                // lifecycle, and the event is logged before it starts.
                CoroutineScope(Dispatchers.Main).launch { defaultNavCoroutine(activity) }
                return Unit
            }
            3 -> {
                val impl = target as BatteryLogDatabase_Impl
                // A new DAO is built on each call, so a caller that wants a single instance must
                // cache the result or wrap this in lazy.
                return BatteryLogDao_Impl(
                    impl,
                )
            }
            6 -> {
                val fragment = target as FeedbackFragment
                // The border is refreshed only when the feedback destination is the selected nav
                // item and both the fragment and its root layout are visible.
                if (fragment.viewModel.selected_nav_item == R.id.shareFeedBackFragment && fragment.isVisible()) {
                    val binding = fragment.binding
                    if ((binding.rootLayout as ConstraintLayout).isShown) {
                        val view = fragment.getView()
                        // getViewLifecycleOwner throws when the fragment has no view, so it is
                        // read only after getView returns non-null.
                        val viewLifecycleOwner = if (view != null) fragment.getViewLifecycleOwner() else null
                        if (viewLifecycleOwner != null) {
                            viewLifecycleOwner.lifecycleScope.launch {
                                NativeBorderUpdater(
                                    fragment
                                ).update()
                            }
                        }
                    }
                }
                return Unit
            }
            7 -> return target
            8 -> {
                val fragment = target as OnboardingNewFragment
                val binding = fragment.binding
                // The current page picks which close-from-back event is logged: pages 0, 1 and 2
                // each have their own name, and any later page uses the generic feature-screen
                // name.
                val item1 = (binding.pager as ViewPager2).getCurrentItem()
                fragment.adLoaded = false
                if (item1 != 0) {
                    if (item1 != 1) {
                        if (item1 != 2) {
                            SettingsAlertHelper.logEvent("ob_feature_screen_close_from_back")
                        } else {
                            SettingsAlertHelper.logEvent("ob_feature_screen_two_close_from_back")
                        }
                    } else {
                        SettingsAlertHelper.logEvent("full_screen_native_close_from_back")
                    }
                } else {
                    SettingsAlertHelper.logEvent("ob_feature_screen_one_close_from_back")
                }
                // Non-premium users with full-screen ads enabled get one extra page. For example,
                // with that page item 2 advances to 3, while without it item 2 is the last page
                // and openNextScreen runs.
                if (if (!BillingHelper.premiumUser && AdConfig.fullScreenEnabled) item1 < 3 else item1 < 2) {
                    (fragment.binding.pager as ViewPager2).setCurrentItem(item1 + 1, true)
                } else {
                    fragment.openNextScreen()
                }
                return Unit
            }
            9 -> {
                // The event is logged before the target is cast and startup navigation is handled.
                SettingsAlertHelper.logEvent("fob_premium_closed_back_press")
                (target as PremiumFreeTrialFragment).handleStartupNavigation()
                return Unit
            }
            10 -> {
                SettingsAlertHelper.logEvent("backpress_from_ringtone")
                val fragment = target as RingtoneFragment
                // Pending handler callbacks are dropped first, so no queued message runs after
                // this back press.
                fragment.handler.removeCallbacksAndMessages(null)
                val d1 = fragment.viewModel
                // Navigation to the settings destination happens only while the ringtone
                // destination is the selected nav item.
                if (d1.selected_nav_item == R.id.ringtoneSelectionFragment) {
                    NavigationHelper.navigate(
                        fragment,
                        d1,
                        R.id.settingFragment,
                        null,
                        26
                    )
                }
                return Unit
            }
            // The target can be any zero-argument function. Its result is discarded and Unit is
            // returned.
            11 -> {
                (target as Function0<*>).invoke()
                return Unit
            }
            13 -> {
                Log.d("setupCMP", "Remote Finished")
                val fragment = target as StartFragment
                try {
                    val activity = fragment.activity
                    if (activity != null) {
                        val systemService = activity.getSystemService("connectivity") as ConnectivityManager?
                        val networkCapabilities = if (systemService != null) systemService.getNetworkCapabilities(systemService.getActiveNetwork()) else null
                        // The network counts as available only when the active network reports
                        // Wi-Fi, cellular or Ethernet transport. In that case MobileAdsInitTask is
                        // launched on the IO dispatcher in the fragment's lifecycle scope.
                        // Otherwise the app-open manager, the progress maximum and billing are set
                        // up here directly.
                        if (systemService != null && networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                            fragment.lifecycleScope.launch(
                                Dispatchers.IO,
                                block = MobileAdsInitTask(
                                    activity,
                                    fragment,
                                    null
                                ) as suspend CoroutineScope.() -> Unit
                            )
                        } else {
                            val application = activity.getApplication()
                            // AppOpenManager is constructed only for a MyApp application, and the
                            // instance is not kept here.
                            if (application != null && (application is MyApp)) {
                                Log.d("setupCMP", "AppOpen Finished")
                                AppOpenManager(application)
                            }
                            fragment.updateProgressMax()
                            BillingHelper.setUpBilling(activity)
                        }
                    }
                } catch (th: Throwable) {
                    // Any failure in this setup is logged and swallowed, so Unit is still
                    // returned.
                    ViewExtensions.logError("tag", th)
                }
                return Unit
            }
            17 -> {
                // The target is a list whose first element is a KType, and that type's classifier
                // is returned. An empty list throws here.
                val type = (target as ArrayList<*>).get(0) as KType
                return type.classifier
            }
            18 -> {
                // The floating_close layout is inflated with a null parent, so its root view gets
                // no parent layout params.
                return LayoutInflater.from(target as FloatingService).inflate(R.layout.floating_close, null)
            }
            19 -> {
                val service = target as ChargingAnimationService
                // The animation task runs in the service's own scope, so cancelling that scope
                // stops it.
                service.serviceScope.launch(
                    block = ChargingAnimationTask(service, null)
                )
                return Unit
            }
            22 -> {
                // A null context yields null instead of an analytics instance.
                val context = target as Context?
                if (context != null) {
                    return FirebaseAnalytics.getInstance(context)
                }
                return null
            }

            else -> return null
        }
    }
}
