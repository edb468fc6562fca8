/*
 * Handles bottom navigation taps and banner paid events for MainActivity. Each of the four handled
 * menu items logs an analytics event and launches navigation to its matching destination in a
 * coroutine on the Main dispatcher. It returns true so the item is shown as selected; any other
 * item returns false. onPaidEvent converts the banner's micro-unit value into currency units and
 * forwards positive revenue that carries a currency code to AdRevenueTracker.
 */
package app.alarm.support

import analytics.AdRevenueTracker
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.temperature.AdConfig
import com.appsflyer.MediationNetwork
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import android.util.Log
import android.view.MenuItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuAndAdListener(val activity: MainActivity) : BottomNavigationView.OnNavigationItemSelectedListener, OnPaidEventListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val splashShown = MainActivity.splashShown
        when (item.itemId) {
            R.id.batteryFragment -> {
                activity.logEvent("battery_button_home")
                // The navigation call runs in a Main-dispatcher coroutine because it touches
                // views; the handler returns true at once, without waiting for navigation to
                // finish.
                CoroutineScope(Dispatchers.Main).launch {
                    val navController = Navigation.findNavController(activity.binding.navHost)
                    MainActivity.launchNavigation(activity, navController, R.id.batteryFragment)
                }
                return true
            }

            R.id.chargingFragment -> {

                activity.logEvent("charging_btn_home")

                // Only the charging and settings taps reset isLoadingAd; the battery and junk taps
                // leave it unchanged.
                activity.isLoadingAd = false
                CoroutineScope(Dispatchers.Main).launch {
                    val navController = Navigation.findNavController(activity.binding.navHost)
                    MainActivity.launchNavigation(activity, navController, R.id.chargingFragment)
                }
                return true


            }

            R.id.settingFragment2 -> {
                activity.logEvent("setting_home_button")
                activity.isLoadingAd = false
                CoroutineScope(Dispatchers.Main).launch {
                    val navController = Navigation.findNavController(activity.binding.navHost)
                    MainActivity.launchNavigation(activity, navController, R.id.settingFragment2)
                }
                return true
            }

            R.id.junkFragment -> {
                activity.logEvent("home_home_button")
                CoroutineScope(Dispatchers.Main).launch {
                    val navController = Navigation.findNavController(activity.binding.navHost)
                    MainActivity.launchNavigation(activity, navController, R.id.junkFragment)
                }
                return true
            }

            else -> return false
        }
    }

    override fun onPaidEvent(adValue: AdValue) {
        // Converts micros to currency units, for example 12,500 micros to 0.0125.
        val revenue = adValue.valueMicros.toDouble() / 1_000_000.0

        // This is null when the banner or its response info is missing; orEmpty below then sends
        // an empty adapter name.
        val adapter = activity.adView?.responseInfo?.mediationAdapterClassName

        Log.i("Apps_flyer_tag", "Banner setOnPaidEventListener $revenue")

        // Zero or negative values and events with an empty currency code are logged but not
        // tracked.
        if(revenue > 0 && adValue.currencyCode.isNotEmpty()) {
            activity.applicationContext?.let { context ->
                AdRevenueTracker.trackAdRevenue(
                    context,
                    "Banner",
                    adValue.currencyCode,
                    revenue,
                    adapter.orEmpty(),
                    MediationNetwork.GOOGLE_ADMOB,
                    AdConfig.bannerAdUnitId
                )
            }
        }
    }
}
