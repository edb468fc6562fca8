/*
 * Runs as the coroutine body of the charging animation service. It builds one broadcast receiver
 * for power connected and power disconnected, stores it in the service's powerReceiver field and
 * registers it on the service.
 */
package app.animation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.battery.config.ConfigSupplier
import app.state2.PreferenceStore
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Body of ChargingAnimationService: on power connected, with the option ("off") on, opens
 * BatteryAnimationActivity; on power disconnected closes it (ConfigSupplier 19).
 */
class ChargingAnimationTask(
    private val service: ChargingAnimationService,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * This returns right after registering. The receiver keeps getting broadcasts afterwards,
     * because a receiver registration is not tied to the coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    // A new PreferenceStore is built on each broadcast, so isOff is read at the
                    // moment the power connects.
                    Intent.ACTION_POWER_CONNECTED -> if (PreferenceStore(context).isOff()) {
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's
                        // non-activity context. CLEAR_TOP clears any activities above an existing
                        // instance of the animation screen.
                        context.startActivity(
                            Intent(context, BatteryAnimationActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    }
                    Intent.ACTION_POWER_DISCONNECTED -> ConfigSupplier(19).invoke()
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
        // The instance is stored before it is registered, so the service holds the exact object
        // that was registered.
        service.powerReceiver = receiver
        service.registerReceiver(receiver, filter)
    }
}
