/*
 * Runs one of the usage screen's actions, chosen by type, as a callable with no arguments. Types 0
 * to 3 navigate, open system settings or log an event, and return Unit. Any other type builds and
 * returns a ViewModelFactoryImpl instead, which is why the result type is Any.
 */
package app.battery.usage

import android.content.Intent
import android.provider.Settings
import app.listeners.ViewModelFactoryImpl
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import app.temperature.AdConfig
import app.navigation.NavigationHelper

class UsageFragmentAction(val type: Int, val fragment: UsageFragment) :
    Function0<Any> {
    override fun invoke(): Any =
        when (type){
            0 -> {
                // Pending handler messages are cleared first, so nothing queued runs after this
                // back action.
                fragment.handler.removeCallbacksAndMessages(null)
                // Only navigate away while the usage screen is the current one
                if (fragment.statsViewModel.currentScreenId == R.id.usageFragment) {
                    NavigationHelper.navigate(
                        fragment,
                        fragment.statsViewModel,
                        R.id.action_usageFragment_to_home_Fragment
                    )
                }
                // The usage job is cancelled whether or not the navigation above took place.
                fragment.usageViewModel.job?.cancel()
                Unit
            }

            1 -> {
                // Nothing opens when the fragment is detached, because context is then null.
                fragment.context?.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                Unit
            }

            2 -> {
                SettingsAlertHelper.logEvent("home_settings")
                NavigationHelper.navigate(
                    fragment,
                    fragment.statsViewModel,
                    R.id.action_usageFragment_to_dashboardFragment
                )
                Unit
            }

            3 -> {
                SettingsAlertHelper.logEvent("fragment_premium_created_home")
                // Only premiumVariant 1 leads to the premium screen; every other value goes to the
                // in-app purchase screen.
                if (AdConfig.premiumVariant == 1) {
                    NavigationHelper.navigate(
                        fragment,
                        fragment.statsViewModel,
                        R.id.action_usageFragment_to_premiumFragment
                    )
                } else {
                    NavigationHelper.navigate(
                        fragment,
                        fragment.statsViewModel,
                        R.id.action_usageFragment_to_inappPurchaseFragment
                    )
                }
                Unit
            }

            else -> {
              ViewModelFactoryImpl(
                  fragment.requireActivity().application,
                  2
              )
            }
        }
}
