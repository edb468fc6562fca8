/*
 * Assigns the given params to the preview title; the setter requests a new layout, so callers must
 * be on the main thread.
 */
package app.ui.listeners

import androidx.constraintlayout.widget.ConstraintLayout
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment

suspend fun AnimationPreviewFragment.LayoutParamsCoroutine(lParams: ConstraintLayout.LayoutParams) {
    binding.titleText.layoutParams = lParams
}
