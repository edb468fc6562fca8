package app.listeners

import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Launched by ToggleListener kind 0 when the user flips the battery screen's power-usage switch:
 * on runs PowerUsageClickAction (the power-saving dialog, or the write-settings sheet), off runs
 * RestoreSettingsAction (saved defaults back, battery_saver cleared).
 */
class BaseDialog(val isChecked: Boolean, val fragment: BatteryFragment, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val body = if (isChecked) PowerUsageClickAction(fragment, null) else RestoreSettingsAction(fragment, null)
        body.invoke(scope, null)
    }
}
