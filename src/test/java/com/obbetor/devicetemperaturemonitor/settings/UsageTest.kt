/*
 * Robolectric tests of the usage screen, opened inside MainActivity after start-up has run. The
 * battery chart test fills battery_log through the DAO, and the app usage tests record foreground
 * time for installed packages. Usage access is granted or refused through AppOpsManager before the
 * screen opens. The screen loads on background dispatchers, so waitFor keeps running the main
 * looper until the expected views or data appear. freshDatabase clears the static database
 * instance so each test builds its own.
 */
package com.obbetor.devicetemperaturemonitor.settings

import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.foreground
import com.obbetor.devicetemperaturemonitor.installApp
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.BatteryLogDatabase
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The usage screen's battery chart (battery_log) and per-app usage, started from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class UsageTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * One hour in milliseconds. The chart window and the usage windows are measured from it.
     */
    private val hour = 3_600_000L

    @Before
    fun freshDatabase() {
        // The cached singleton would otherwise outlive a test and keep the previous test's rows.
        BatteryLogDatabase.instance = null
    }

    /**
     * Sets the usage-stats app op for this app's uid and package. MODE_ALLOWED grants usage access
     * and MODE_IGNORED refuses it.
     */
    private fun access(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    /** Runs the main looper until [done] holds; the screen loads on background dispatchers. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds, each with 50 ms of looper time and 20 ms of real sleep. Real sleep
        // gives background threads time to post their results, and about 6 s of real time pass
        // before the timeout error.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        error("timed out")
    }

    private fun openUsage(): UsageFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        activity.navController.navigate(R.id.usageFragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity.supportFragmentManager.findFragmentById(R.id.fragmentConstraintLayout)!!
            .childFragmentManager.primaryNavigationFragment as UsageFragment
    }

    /**
     * Records foregroundMs of use for pkg in a one-hour window that ends daysAgo whole days before
     * now. For 0 days the window is the last hour.
     */
    private fun usage(pkg: String, daysAgo: Int, foregroundMs: Long) {
        val now = System.currentTimeMillis()
        foreground(pkg, now - daysAgo * 24 * hour - hour, now - daysAgo * 24 * hour, foregroundMs)
    }

    @Test
    fun chartHoldsTheThinnedBatteryLogWithHourLabels() {
        access(AppOpsManager.MODE_ALLOWED)
        val now = System.currentTimeMillis()
        // A reading less than an hour after the last kept one is dropped.
        val times = listOf(20.0, 19.5, 19.0, 17.5, 16.0, 15.5).map { now - (it * hour).toLong() }
        val dao = BatteryLogDatabase.getInstance(app)!!.batteryLogDao()
        runBlocking {
            times.forEachIndexed { i, t -> dao.insert(BatteryLog(0, 90 - i, t)) }
            dao.insert(BatteryLog(0, 50, now - 30 * hour)) // outside the 24 h window
            // The DAO returns all six readings in the window, so the thinning happens in the
            // screen and not in the query.
            assertEquals(6, dao.getFilteredBatteryLogs(now - 24 * hour, now).size)
        }
        val fragment = openUsage()
        val chart = fragment.binding.lineChart
        waitFor { chart.data != null }
        val kept = listOf(times[0], times[2], times[3], times[4])
        val entries = chart.data!!.dataSets[0].entries
        assertEquals(listOf(90f, 88f, 87f, 86f), entries.map { it.y })
        val hhmm = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Each point's x value turns back into its reading's time as HH:mm, in the default locale.
        assertEquals(kept.map { hhmm.format(Date(it)) },
            entries.map { chart.xAxis.valueFormatter!!.getAxisLabel(it.x, chart.xAxis) })
    }

    @Test
    fun appUsageListAndTotalsForTodayAndSevenDays() {
        access(AppOpsManager.MODE_ALLOWED)
        installApp("com.example.maps", "Maps")
        installApp("com.example.chat", "Chat")
        usage("com.example.maps", 0, 90 * 60_000L)
        usage("com.example.chat", 3, 30 * 60_000L)
        val fragment = openUsage()
        val b = fragment.binding
        waitFor { b.AppsRecycler.visibility == View.VISIBLE }
        assertEquals(listOf("Maps"), fragment.adapter.items.map { it.appName })
        // Today holds only Maps's 90 minutes, shown as 1 hour and 30 minutes. Chat's use three
        // days ago is left out.
        assertEquals("1" to "30", b.totalHours.text.toString() to b.totalMinutes.text.toString())

        b.daysTv.performClick()
        waitFor { b.AppsRecycler.visibility == View.VISIBLE && fragment.adapter.items.size == 2 }
        assertEquals(listOf("Maps", "Chat"), fragment.adapter.items.map { it.appName })
        // Seven days gives 90 + 30 = 120 minutes, or 2 h 0. Maps, at the top, has 90 / 120 = 75 %.
        // The choice is saved as 7 in "usage_preferences".
        assertEquals("2" to "0", b.totalHours.text.toString() to b.totalMinutes.text.toString())
        val row = b.AppsRecycler.getChildAt(0)
        assertEquals("75 %", row.findViewById<TextView>(R.id.appUsagePercent).text.toString())
        assertEquals(7, app.getSharedPreferences("usage_preferences", Context.MODE_PRIVATE).getInt("selected_option", 0))
    }

    @Test
    fun withoutUsageAccessThePromptShows() {
        access(AppOpsManager.MODE_IGNORED)
        val fragment = openUsage()
        // Without access the screen shows a prompt dialog right away. Dismissing it leaves the
        // no-permission layout, and its button opens the usage access settings.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, fragment.binding.nonPermissionLayout.visibility)
        fragment.binding.allowPermission.performClick()
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS",
            shadowOf(fragment.requireActivity()).nextStartedActivity.action)
    }
}
