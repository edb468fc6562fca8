/*
 * After one second, writes alarmTitle into progressText one more character every 10 ms, until it
 * is complete or themeApplied is set. savedProgress keeps the position, and any throwable is only
 * logged.
 */
package app.start.ads

import app.temperature.DeviceUtils
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import kotlinx.coroutines.delay

suspend fun StartFragment.animateTyping() {
    with(DeviceUtils) {
        try {
            delay(1000)
            while (savedProgress <= alarmTitle.length && !themeApplied) {
                binding.progressText.text =
                    alarmTitle.substring(0, savedProgress)
                savedProgress++
                delay(10)
            }
        } catch (e: Throwable) {
            e.localizedMessage.logDebug()
        }
    }
}
