package app.alarm.support

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import g1.t_2

/**
 * Opens the temperature screen using the nav host's controller.
 */
suspend fun defaultNavCoroutine(activity: MainActivity) {
    val navController = t_2.R(activity.binding.navHost)
    MainActivity.launchNavigation(activity, navController, R.id.temperatureFragment)
}
