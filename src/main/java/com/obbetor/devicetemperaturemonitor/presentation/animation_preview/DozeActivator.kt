package com.obbetor.devicetemperaturemonitor.presentation.animation_preview

import app.animation.AnimationData
import app.ui.listeners.BiasAdjustCoroutine
import app.ui.listeners.LottieAnimationCoroutine

/**
 * Starts the preview: plays the animation picked on the charging animation screen and places the
 * percent label for its style.
 */
class DozeActivator(private val fragment: AnimationPreviewFragment) {
    suspend fun activateNow() {
        (fragment.viewModel.animationFlow.value as? AnimationData)?.let { fragment.LottieAnimationCoroutine(it) }
        fragment.BiasAdjustCoroutine()
    }
}
