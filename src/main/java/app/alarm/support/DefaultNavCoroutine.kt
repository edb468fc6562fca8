/*
 * Finds the activity's NavController from its nav host view and passes it to
 * MainActivity.launchNavigation with the temperature destination as the target.
 */
package app.alarm.support

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import androidx.navigation.Navigation

suspend fun defaultNavCoroutine(activity: MainActivity) {
    val navController = Navigation.findNavController(activity.binding.navHost)
    MainActivity.launchNavigation(activity, navController, R.id.temperatureFragment)
}
