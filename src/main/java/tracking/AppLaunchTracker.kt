package tracking

import android.content.Context
import android.content.SharedPreferences

/**
 * Counts app launches in "app_data": the count goes up on a start that follows a session which
 * reached the home screen ("homeScreenReached").
 */
class AppLaunchTracker(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
    val context: Context = context

    fun launchCount(): Int = prefs.getInt("launch_count", 1)
    fun getLaunchCount(): Int = launchCount()
    fun count(): Int = launchCount()
    fun startCount(): Int = launchCount()
    fun currentState(): Int = launchCount()
    fun getVariant(): Int = launchCount()

    fun incrementLaunchCount() {
        prefs.edit().putInt("launch_count", launchCount() + 1).apply()
    }

    fun isHomeScreenReached(): Boolean = prefs.getBoolean("homeScreenReached", false)

    fun setHomeScreenReached(reached: Boolean) {
        prefs.edit().putBoolean("homeScreenReached", reached).apply()
    }
}
