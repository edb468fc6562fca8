package app.welvatix

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import app.animations.AnimationData
import app.serialization.SerialDescriptor
import app.serialization.SerialKinds
import app.serialization.internal.ElementNames
import app.serialization.builders.SerialDescriptorFactory
import app.navigation.NavigationHelper

/**
 * kind records which constructor was used: 0 navigates to the filter options screen, and 1 builds
 * descriptors.
 */
class ChargingActionRunner : () -> Any {
    val kind: Int
    val level: Int
    val target: Any
    val payload: Any

    /**
     * level is the number of descriptors to build and must not exceed the size of elementNames.
     */
    constructor(level: Int, serialName: String, descriptor: ElementNames) {
        kind = 1
        this.level = level
        target = serialName
        payload = descriptor
    }

    constructor(fragment: ChargingAnimationFragment, level: Int, animation: AnimationData) {
        kind = 0
        target = fragment
        this.level = level
        payload = animation
    }

    /**
     * kind 1 example: level 2, serialName "Point" and names x, y give descriptors "Point.x" and
     * "Point.y", each with no child descriptors.
     */
    override fun invoke(): Any {
        if (kind == 0) {
            val ctx = target as ChargingAnimationFragment
            // Both values are set before navigation, so they are already in place when the filter
            // options screen opens.
            ctx.chargingViewModel.level = level
            ctx.chargingViewModel.animationFlow.value = payload as AnimationData
            NavigationHelper.navigate(ctx, ctx.settingsViewModel.value, R.id.filterOptionsFragment, null, 26)
            return Unit
        }
        // One descriptor per element, named "<serialName>.<elementName>"
        return Array(level) { index ->
            SerialDescriptorFactory.build("${(target as String)}.${(payload as ElementNames).elementNames[index]}", SerialKinds.kind, arrayOf<SerialDescriptor>())
        }
    }
}
