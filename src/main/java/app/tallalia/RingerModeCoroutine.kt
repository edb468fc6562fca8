/*
 * Stores the device's current ringer mode under default_ringing_m, as a suspend function that
 * never uses its coroutine scope, so the mode can be restored later.
 */
package app.tallalia

import android.content.Context
import android.media.AudioManager
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import kotlinx.coroutines.CoroutineScope

class RingerModeCoroutine(private val fragment: CleaningFinishedFragment) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            var ringerDefault = 2
            try {
                // With no context, casting null to AudioManager throws NullPointerException,
                // caught below, so 2 is stored.
                val audioManager = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                ringerDefault = audioManager.ringerMode
            } catch (e: NullPointerException) {
                // No context available: keep the default ringer mode
            }
            fragment.appPrefs?.putValue(
                (ringerDefault),
                "default_ringing_m"
            )
        }

    }
