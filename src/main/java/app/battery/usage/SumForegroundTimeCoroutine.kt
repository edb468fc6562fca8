/*
 * Adds up foreground time across every app's aggregated usage for the window that ends now. It
 * posts the total to the view model and keeps the map on the fragment, where loadAppUsage reads
 * it.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import kotlin.jvm.internal.Ref

fun sumForegroundTime(fragment: UsageFragment, windowRef: Ref.LongRef) {
    val vm = fragment.usageViewModel
    val begin = System.currentTimeMillis() - windowRef.element
    val now = System.currentTimeMillis()
    var total = 0L
    // Observers first see 0, then the new total. postValue can be called from a background thread.
    vm.totalUsageTime.postValue(0L)
    val statsMap = vm.usageStatsManager.queryAndAggregateUsageStats(begin, now)!!
    for (e in statsMap.entries) total += e.value.totalTimeInForeground
    vm.totalUsageTime.postValue(total)
    fragment.usageMap = statsMap
}
