/*
 * Sets the preview title's horizontal bias from viewModel.styleId, then hands the edited params to
 * LayoutParamsCoroutine inside withContext(Dispatchers.Main) so that the view is updated on the
 * main thread.
 */
package app.ui.listeners

import androidx.constraintlayout.widget.ConstraintLayout
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The title's layout value depends on the selected style; it is applied on the main thread.
suspend fun AnimationPreviewFragment.BiasAdjustCoroutine() {
    // Horizontal bias per styleId: 0–4 → 0.9, 5 → 0.552, 12 → 0.549, 13 and 14 → 0.55, 15 →
    // 0.555. Every other id, including 6–11 and anything above 15, gets 0.5.
    when (viewModel.styleId) {
        0, 1, 2, 3, 4 -> {
            // The cast throws ClassCastException unless titleText sits in a ConstraintLayout. The
            // params object is changed in place, and the later reassignment is what makes the view
            // lay out again.
            val params = (binding.titleText.layoutParams as ConstraintLayout.LayoutParams)
            params.horizontalBias = 0.9f
            // withContext suspends until the assignment has run, so the function returns only
            // after the bias is applied.
            withContext(Dispatchers.Main) {
                LayoutParamsCoroutine(params)

            }
        }

        5 -> {
            val params = (binding.titleText.layoutParams as ConstraintLayout.LayoutParams)
            params.horizontalBias = 0.552f
            withContext(Dispatchers.Main) {
                LayoutParamsCoroutine(params)
            }

        }

        12 -> {
            val params = (binding.titleText.layoutParams as ConstraintLayout.LayoutParams)
            params.horizontalBias = 0.549f
            withContext(Dispatchers.Main) {
                LayoutParamsCoroutine(params)
            }

        }

        13, 14 -> {
            val params = (binding.titleText.layoutParams as ConstraintLayout.LayoutParams)
            params.horizontalBias = 0.55f
            withContext(Dispatchers.Main) {
                LayoutParamsCoroutine(params)
            }

        }

        15 -> {
            val params = (binding.titleText.layoutParams as ConstraintLayout.LayoutParams)
            params.horizontalBias = 0.555f
            withContext(Dispatchers.Main) {
                LayoutParamsCoroutine(params)
            }

        }

        else -> {
            val params = (binding.titleText.layoutParams as ConstraintLayout.LayoutParams)
            // A bias of 0.5 centres the title between its constraints.
            params.horizontalBias = 0.5f
            withContext(Dispatchers.Main) {
                LayoutParamsCoroutine(params)
            }

        }
    }
}
