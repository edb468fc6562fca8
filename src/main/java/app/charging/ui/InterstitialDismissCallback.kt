package app.charging.ui

import app.navigation.NavigationHelper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment

/**
 * Run once the interstitial shown for the charging screen's animation row is closed: goes on to
 * the charging animation settings, as the row does directly when no interstitial is shown.
 */
class InterstitialDismissCallback(val frm: ChargingFragment, val kind: Int) : Runnable {
    override fun run() {
        NavigationHelper.navigate(frm, frm.batteryViewModel, R.id.chargingSettings)
    }
}
