/*
 * Suspending wrapper that starts monitoring through MonitorController when invoked.
 */
package app.service.tasks

import app.monitor.MonitorController

class StartMonitoringCoroutine {
    suspend operator fun invoke(arg:kotlin.Unit):kotlin.Unit{
        MonitorController.startMonitoring()
    }
}
