/*
 * Sets the low-battery icon's visibility from the view model's current battery level, which is
 * read once per call rather than observed.
 */
package app.alarm.support

import android.view.View
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity
import kotlinx.coroutines.CoroutineScope

class BatteryVisibilityJob(
    private val activity: BatteryAnimationActivity
) {
    // Shows the image only while the level is between 0 and 4
    suspend fun CoroutineScope.invokeSuspend() {
        val instance = BatteryAnimationActivity.activeInstance
        // A null level maps to -1, so an unknown level hides the icon.
        val levelFlow = activity.viewModel.batteryLevel.value ?: -1
        val batteryImage = activity.binding.lowBatteryIcon

        val pct = levelFlow
        batteryImage.visibility = if (pct >= 0 && pct < 5) View.VISIBLE else View.GONE
    }
}
