/*
 * Holds the usage screen's state in an AndroidViewModel: the app lists that InstalledAppsLoader
 * fills, LiveData for usage figures, and loading flags and a Job.
 */
package app.battery.usage

import kotlinx.coroutines.Job
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.listeners.BatteryAppStats
import java.util.ArrayList

class UsageViewModel(application: Application) : AndroidViewModel(application) {
    var lastLoadTime: Long = 0L
    var shouldRefresh = false
    var showLoading = true
    val totalUsageTime = MutableLiveData<Long>()
    var job: Job? = null
    /**
     * When false, InstalledAppsLoader skips the scan and calls its callback at once.
     */
    var canQueryApps = true
    val systemApps = MutableLiveData<ArrayList<BatteryAppStats>>()
    val thirdPartyApps = MutableLiveData<ArrayList<BatteryAppStats>>()
    /**
     * This is a plain list, not LiveData, so changes to it are not observed.
     */
    val allApps = ArrayList<BatteryAppStats>()

    val usageStatsManager =
        application.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    val usageLiveData: MutableLiveData<ArrayList<BatteryAppStats>> =
        MutableLiveData<ArrayList<BatteryAppStats>>()

}
