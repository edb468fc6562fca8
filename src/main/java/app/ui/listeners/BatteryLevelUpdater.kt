/*
 * Shows the battery percentage cut to a whole number, posts a runnable that refreshes the
 * low-battery icon, and starts the view model's animation on a background coroutine.
 */
package app.ui.listeners

import androidx.lifecycle.lifecycleScope
import app.util.logError
import app.monitoring.DelayedRunnable
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun updateBatteryLevel(fragment: AnimationPreviewFragment, batteryLevel: Float) {
    fragment.binding.batteryPercentText.text = "${batteryLevel.toInt()}%"

    fragment.pendingCallback = DelayedRunnable { updateBatteryVisibility(fragment) }
    fragment.handler.post(fragment.pendingCallback!!)

    // Only failures to launch the coroutine are caught here; exceptions thrown inside
    // startAnimation go to the scope instead.
    try {
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            with(fragment.viewModel) {
                startAnimation()
            }
        }
    } catch (e: Throwable) {
        "tag".logError(e)
    }
}
