/*
 * Handles clicks on the charging screen, with type choosing between two actions; both go ahead
 * only while the view model's destinationId is the charging-animation id. Type 0 sets currentId to
 * chargingAni and logs an analytics event before that check. It then either shows an interstitial
 * whose completion runs InterstitialDismissCallback, or navigates straight to charging settings.
 * Any other type navigates back to the charging fragment.
 */
package app.charging.ui

import ads.InterstitialAdManager
import android.view.View
import app.navigation.NavigationHelper
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig.interstitialMode
import app.util.logError
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment

class ChargingClickListener(val frm: ChargingFragment, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(type){
            0->{
                frm.batteryViewModel.currentId = R.id.chargingAni
                SettingsAlertHelper.logEvent("charging_ani_click_frm_charging_tab")
                if (frm.batteryViewModel.destinationId == R.id.chargingAni){
                    when(interstitialMode){
                        1 -> {
                            val runnable1 = InterstitialDismissCallback(frm, 0)
                            try {
                                // If no activity is attached, nothing is shown. An exception from
                                // the ad call is caught and logged, and no navigation follows it.
                                frm.activity?.let { fragmentActivity1 ->
                                    InterstitialAdManager.showInterstitialAd(fragmentActivity1) { runnable1.run() }

                                }
                            }catch (e: Throwable) {
                                logError("tag", e)
                            }


                        }
                        else -> {
                            NavigationHelper.navigate(frm, frm.batteryViewModel, R.id.chargingSettings)

                        }
                    }
                }
            }
            else->{
                if (frm.batteryViewModel.destinationId == R.id.chargingAni){
                    NavigationHelper.navigate(frm, frm.batteryViewModel, R.id.chargingFragment)
                }
            }
        }

    }
}
