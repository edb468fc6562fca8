/*
 * Matches each app in the view model against the usage map by package name, records that app's
 * foreground time and adds it to a running total. It then sorts the list and, on the main thread,
 * gives the list and total to the adapter, shows the total and reveals the list.
 */
package app.battery.usage

import android.view.View
import app.battery.config.SwitchComparator
import app.listeners.BatteryAppStats as AppsStatsForBattery
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAppUsage(f: UsageFragment) {
    // Only the total is reset here; appStatsList is appended to, so earlier entries remain unless
    // cleared elsewhere.
    f.statsTimestamp = 0L
    for (e in f.usageViewModel.allApps) {
        if (f.usageMap != null) {
            for ((pkg, stats) in f.usageMap!!.entries) {
                if (pkg == e.appPackage) {
                    f.appStatsList.add(AppsStatsForBattery(e.appIcon, e.appName, e.appPackage, e.appType, stats?.totalTimeInForeground))
                    f.statsTimestamp += stats?.totalTimeInForeground ?: 0L
                }
            }
        }
    }
    if (f.appStatsList.size > 1) f.appStatsList.sortWith(
        SwitchComparator(6)
    )
    withContext(Dispatchers.Main) {
        f.adapter.addItems(f.appStatsList, f.statsTimestamp)
        f.needsRefresh = true
        // Milliseconds are split into whole hours and leftover minutes, so 5,400,000 ms gives 1
        // hour and 30 minutes.
        val computed = (f.statsTimestamp / 60000 / 60 to f.statsTimestamp / 60000 % 60)
        f.binding.totalHours.setText(computed.first.toString())
        f.binding.totalMinutes.setText(computed.second.toString())
        f.binding.AppsRecycler.visibility = View.VISIBLE
        f.binding.loadingProgressBar.visibility = View.GONE
    }
}
