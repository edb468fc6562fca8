/*
 * Handles the alarm screen's stop button in two modes chosen by the int passed in. Both modes
 * check the ActivityManager's running-service list for TemperatureMonitoringService. Both then
 * cancel the vibrator, release the shared MediaPlayer, finish the activity's task and cancel its
 * alarm job. Mode 0 leaves the service running but resets its alarm state, while any other mode
 * stops monitoring through MonitorController.
 */
package app.alarm.support

import android.app.ActivityManager
import android.content.Context
import android.view.View
import app.alarm.AlarmHelper
import app.monitor.MonitorController
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAlarmActivity
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService

/**
 * Mode 0 takes the path that only resets the service's alarm state, and every other value takes
 * the full-stop path.
 */
internal class AlarmStopClickListener(
    private val activity: BatteryAlarmActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val runningFromService = BatteryAlarmActivity.isVisible

                val am =
                    activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                var serviceRunning = false

                if (am != null) {
                    // Integer.MAX_VALUE puts no limit on how many entries come back, and the loop
                    // stops at the first match by class name.
                    for (info in am.getRunningServices(Integer.MAX_VALUE)) {
                        if (TemperatureMonitoringService::class.java.name == info.service.className) {
                            serviceRunning = true
                            break
                        }
                    }
                }

                if (serviceRunning) {
                    try {
                        // Marks the alarm as stopped, zeroes its count in the service's shared
                        // state, then cancels and drops temperatureStore; any exception here is
                        // swallowed.
                        TemperatureMonitoringService.alarmStopped = true
                        TemperatureMonitoringService.alarmCount = 0
                        TemperatureMonitoringService.temperatureStore?.cancel()
                        TemperatureMonitoringService.temperatureStore = null
                    } catch (e: Exception) {
                    }
                }

                // If stop or reset throws IllegalStateException, the trace is printed and
                // mediaPlayer keeps its old reference because the null assignment is skipped.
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

                if (!runningFromService) {
                    activity.finishAndRemoveTask()
                } else {
                    activity.finishAndRemoveTask()
                }
                activity.alarmJob?.cancel()
            }

            else -> {

                val runningFromService = BatteryAlarmActivity.isVisible

                val am =
                    activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

                if (am != null) {
                    for (info in am.getRunningServices(Integer.MAX_VALUE)) {
                        if (TemperatureMonitoringService::class.java.name == info.service.className) {
                            // Monitoring is stopped only when the service is listed; with no
                            // ActivityManager or no match it is left alone.
                            MonitorController.stop()
                            break
                        }
                    }
                }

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

                if (!runningFromService) {
                    activity.finishAndRemoveTask()
                } else {
                    activity.finishAndRemoveTask()
                }
                activity.alarmJob?.cancel()
            }
        }

    }
}
