package app.animation

/**
 * One charging animation: its Lottie file in res/raw.
 */
data class AnimationData(val animation: Int) {
    val animationFile get() = animation
}
