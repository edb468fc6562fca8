/*
 * Keeps the alarm sounding from a coroutine: while the scope is active it restarts the shared
 * player when it is null and waits five seconds each round. After enough rounds it stops
 * monitoring, releases the vibrator and player, cancels the activity's alarm job and closes its
 * task.
 */
package app.alarm.support

import app.alarm.AlarmHelper
import app.monitor.MonitorController
import app.temperature.DeviceUtils
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAlarmActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.repeatAlarm(activity: BatteryAlarmActivity) {
    // delay throws on cancellation; runCatching catches that or any other failure and only logs
    // its message.
    runCatching {
        ensureActive()
        // loopCount starts at 1 and rises after each delay, so the stop branch first runs after
        // ten delays, about 50 seconds in.
        var loopCount = 1
        // Replays the alarm every 5 seconds and stops everything once the count reaches 11
        while (isActive) {
            if (AlarmHelper.mediaPlayer == null) AlarmHelper.start()
            delay(5000)
            loopCount++
            if (loopCount >= 11) {
                MonitorController.stop()
                try {
                    AlarmHelper.vibrator?.cancel()
                    AlarmHelper.mediaPlayer?.apply {
                        stop()
                        reset()
                        release()
                    }
                    AlarmHelper.mediaPlayer = null
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                activity.alarmJob?.cancel()
                activity.finishAndRemoveTask()
            }
        }
    }.onFailure {
        DeviceUtils.logDebug(it.localizedMessage)
    }
}
