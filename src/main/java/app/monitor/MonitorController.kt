package app.monitor

import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import kotlinx.coroutines.delay

/**
 * The alarm side of TemperatureMonitoringService: its repeats and its dismissal.
 */
object MonitorController {
    /**
     * Dismisses the alarm and its repeats; monitoring goes on while any alert is on.
     */
    @JvmStatic
    fun stop() {
        TemperatureMonitoringService.alarmCount = 0
        TemperatureMonitoringService.temperatureStore?.cancel()
        TemperatureMonitoringService.temperatureStore = null
    }

    @JvmStatic
    suspend fun startMonitoring() {
        monitor()
    }

    /**
     * Rings the alarm again every snooze interval until it has rung "repeat_times" times or is
     * stopped.
     */
    @JvmStatic
    suspend fun monitor(): Any {
        with(TemperatureMonitoringService) {
            lastTemperature = alarmCount
            while (!alarmStopped && alarmCount < alertLevel) {
                delay(updateIntervalMillis)
                if (alarmStopped) break
                alarmCount++
                lastTemperature = alarmCount
                notificationHelper?.invoke(true)
            }
            temperatureStore = null
        }
        return Unit
    }
}
