/*
 * Builds lists of launchable installed apps for a UsageViewModel, split by FLAG_SYSTEM into system
 * and third-party apps. Each list is posted to its LiveData as it grows. After the scan, and only
 * if the scope is still active, both lists are merged into allApps and the completion callback
 * runs. When canQueryApps is false, the scan is skipped and the callback runs at once.
 */
package app.battery.usage

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.listeners.AppCategory
import app.listeners.BatteryAppStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.util.ArrayList

class InstalledAppsLoader(
    private val viewModel: UsageViewModel,
    private val onComplete: UsageRangeLoader
) {

    suspend fun load(scope: CoroutineScope) {
        try {
            if (!viewModel.canQueryApps) {
                onComplete.invoke()
                return
            }

            val pm = viewModel.getApplication<Application>().packageManager
            val systemApps = ArrayList<BatteryAppStats>()
            val thirdPartyApps = ArrayList<BatteryAppStats>()

            // allApps is emptied first, so a cancelled or failed scan leaves it empty.
            viewModel.allApps.clear()

            val apps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
            for (appInfo in apps) {
                // Apps with no launch intent are skipped, and so is this app itself.
                if (pm.getLaunchIntentForPackage(appInfo.packageName) == null) continue
                if (appInfo.packageName == viewModel.getApplication<Application>().packageName) continue

                if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM) {
                    val label = pm.getApplicationLabel(appInfo)?.toString() ?: "Unknown"
                    systemApps.add(BatteryAppStats(appInfo.loadIcon(pm), label, appInfo.packageName, AppCategory.SYSTEM, null))
                    // A copy of the growing list is posted after each app, so observers can see partial
                    // results; postValue may merge several posts into one.
                    viewModel.systemApps.postValue(ArrayList(systemApps))
                } else {
                    val label = pm.getApplicationLabel(appInfo)?.toString() ?: "Unknown"
                    thirdPartyApps.add(BatteryAppStats(appInfo.loadIcon(pm), label, appInfo.packageName, AppCategory.THIRD_PARTY_APP, null))
                    viewModel.thirdPartyApps.postValue(ArrayList(thirdPartyApps))
                }
            }

            // Cancellation is checked only here, after the whole loop. Third-party apps come
            // before system apps in allApps.
            if (scope.isActive) {
                viewModel.allApps.addAll(thirdPartyApps)
                viewModel.allApps.addAll(systemApps)
                onComplete.invoke()
            }
        } catch (e: Exception) {
            // Exceptions are only printed, and onComplete is then not called.
            e.printStackTrace()
        }
    }
}
