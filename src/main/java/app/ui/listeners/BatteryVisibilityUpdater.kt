/*
 * Shows the low-battery icon only for levels 0 to 4; a null level counts as -1 and hides it.
 */
package app.ui.listeners

import androidx.core.view.isVisible
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment

internal fun updateBatteryVisibility(fragment: AnimationPreviewFragment) {
    val batteryLevel = fragment.viewModel.batteryLevel.value ?: -1
    fragment.binding.lowBatteryIcon.isVisible = batteryLevel >= 0 && batteryLevel < 5
}
