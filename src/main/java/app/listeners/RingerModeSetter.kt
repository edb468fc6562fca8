package app.listeners

import android.content.Context
import android.media.AudioManager
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment

/** Maps the selected position to an [AudioManager] ringer mode (silent / vibrate / normal)
 *  and applies it.
 *
 *  `defaultSoundMode` returns 0 => RINGER_MODE_SILENT, 1 => RINGER_MODE_VIBRATE, anything
 *  else => RINGER_MODE_NORMAL.
 */
class RingerModeSetter(private val fragment: BatteryFragment, private val mode: Int) {

    /**
     * Positions outside 0..1 fall back to normal, so a bad position never produces an invalid
     * ringer mode.
     */
    private val defaultSoundMode: Int
        get() = when (mode) {
            0 -> 0
            1 -> 1
            else -> 2
        }

    /**
     * The cast throws when the fragment is detached. Entering or leaving silent mode can throw
     * SecurityException without notification policy access.
     */
    fun run() {
        (fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .setRingerMode(defaultSoundMode)
    }
}
