package app.ui.listeners

import app.animation.AnimationData
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment

/**
 * Touches the animation view, so it must run on the main thread. The animation is set before
 * playAnimation() is called.
 */
suspend fun AnimationPreviewFragment.LottieAnimationCoroutine(animationData: AnimationData) {
    binding.animationView.setAnimation(animationData.animation)
    binding.animationView.playAnimation()
}
