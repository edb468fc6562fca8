package app.charging.ui

import app.navigation.NavigationHelper
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment

/**
 * Click actions of the charging screen's header icons: kind 2 opens the settings, any other kind
 * the premium screen (AdConfig.variant 1 picks the first one), as on the battery screen.
 */
class ChargingAction(val fragment: ChargingFragment, val kind: Int) : () -> Unit {

    override fun invoke() {
        if (kind == 2) {
            SettingsAlertHelper.logEvent("home_settings")
            NavigationHelper.navigate(fragment, fragment.batteryViewModel, R.id.settingFragment, null, 26)
        } else {
            SettingsAlertHelper.logEvent("fragment_premium_created_home")
            val destination = if (AdConfig.variant == 1) R.id.premiumFragment else R.id.premiumFragmentNew
            NavigationHelper.navigate(fragment, fragment.batteryViewModel, destination, null, 26)
        }
    }
}
