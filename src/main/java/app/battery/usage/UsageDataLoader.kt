/*
 * Reads the last 24 hours of battery logs and thins them to readings at least an hour apart. It
 * then passes the kept readings and their entries to UsageChartUpdater on the main thread. The
 * query runs in a child coroutine on the IO dispatcher and is joined before resultRef.element is
 * read.
 */
package app.battery.usage

import android.content.Context
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import com.github.mikephil.charting.data.Entry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class UsageDataLoader(
    private val context: Context,
    private val fragment: UsageFragment,
    private val resultRef: Ref.ObjectRef<List<BatteryLog>>
) {

    suspend fun load(scope: CoroutineScope) {
        val db = BatteryLogDatabase.getInstance(context)
        val now = System.currentTimeMillis()
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an Int.
        val start = now - 24 * 60 * 60 * 1000

        // db may be null, and then a null DAO is passed to loadBatteryLogs.
        val batteryLogDao = db?.batteryLogDao()

        scope.launch(Dispatchers.IO) {
            loadBatteryLogs(resultRef, batteryLogDao, start, now)
        }.join()

        val rawItems = resultRef.element
        val filteredItems = ArrayList<BatteryLog>() // Explicit ArrayList

        if (rawItems.isNotEmpty()) {
            // The first reading is always kept, so a single log gives one entry, too few to draw.
            filteredItems.add(rawItems.first())
            // keep readings that follow a gap of at least an hour
            for (i in 1 until rawItems.size) {
                val current = rawItems[i]
                val previous = filteredItems.last()
                // 3600000 ms is one hour. The gap is measured from the last kept reading, so
                // readings every 30 minutes keep roughly one per hour.
                if (current.timestamp - previous.timestamp >= 3600000) {
                    filteredItems.add(current)
                }
            }
        }

        val entries = ArrayList<Entry>() // Explicit ArrayList
        var index = 0
        // x is the position in the kept list, not the timestamp: 0, 1, 2 and so on.
        for (item in filteredItems) {
            entries.add(Entry(index.toFloat(), item.value))
            index++
        }
        withContext(Dispatchers.Main) {
            val updater = UsageChartUpdater(entries, fragment, filteredItems)
            updater.update()
        }
    }
}
