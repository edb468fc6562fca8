/*
 * Deferred action that, when invoked, stores a chosen charging level and animation in the
 * fragment's charging view model and then opens the filter options screen, so that screen can read
 * both values from the view model.
 */
package app.welvatix

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import app.animation.AnimationData
import app.navigation.NavigationHelper

/**
 * kind records which constructor was used: 0 navigates to the filter options screen.
 */
class ChargingActionRunner : () -> Any {
    val kind: Int
    val level: Int
    val target: Any
    val payload: Any

    /**
     * The only constructor, so every instance has kind 0 and takes the navigation branch.
     */
    constructor(fragment: ChargingAnimationFragment, level: Int, animation: AnimationData) {
        kind = 0
        target = fragment
        this.level = level
        payload = animation
    }

    override fun invoke(): Any {
        // Any other kind would do nothing and still return Unit.
        if (kind == 0) {
            val ctx = target as ChargingAnimationFragment
            ctx.chargingViewModel.level = level
            ctx.chargingViewModel.animationFlow.value = payload as AnimationData
            NavigationHelper.navigate(ctx, ctx.settingsViewModel.value, R.id.filterOptionsFragment, null, 26)
            return Unit
        }
        return Unit
    }
}
