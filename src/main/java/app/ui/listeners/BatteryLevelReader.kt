/*
 * Reads the battery percentage from the sticky battery-changed broadcast and hands it to
 * updateBatteryLevel on the main thread.
 */
package app.ui.listeners

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun readBatteryLevel(fragment: AnimationPreviewFragment) {

    // sticky broadcast, no receiver is registered
    val intent: Intent? = fragment.context
        ?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    val level: Int = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
    val scale: Int = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
    // Level 42 with scale 100 gives 42.0; if the context, broadcast or extras are missing, both
    // values are -1, which gives 100.0.
    val batteryLevel: Float = (level * 100).toFloat() / scale

    withContext(Dispatchers.Main) {
        updateBatteryLevel(fragment, batteryLevel)
    }
}
