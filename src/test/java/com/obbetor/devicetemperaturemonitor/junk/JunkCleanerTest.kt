/*
 * Checks the junk cleaner against real files written into Robolectric's external storage
 * directory. Each test sets the all-files-access op through allFilesAccess, then opens
 * MainActivity on the cleaner or its result screen. The scan runs on IO threads, so waitFor
 * alternates sleeping this thread with idling the main looper until a view or destination shows
 * the expected state. The first test follows the files from creation through the view model's
 * result lists, row and section selection, deletion and the result total. The others cover refused
 * access, and the result screen restored from a size argument and saved switches.
 */
package com.obbetor.devicetemperaturemonitor.junk

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.os.Environment
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.allFilesAccess
import com.obbetor.devicetemperaturemonitor.current
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.open
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The junk cleaner scans external storage, deletes what is selected and shows the result. */
@RunWith(RobolectricTestRunner::class)
class JunkCleanerTest {

    // Scan work runs on IO threads while the screen's progress runs on the main looper.
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is 20 s of wall time. The condition is checked before each wait, so an
        // already true condition returns at once.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // Once the deadline passes, check throws IllegalStateException naming what was
            // awaited, failing the test instead of looping forever.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The sleep hands time to the IO threads; the idle then lets the main-looper work they
            // posted run.
            Thread.sleep(20)
            idle(200)
        }
    }

    /**
     * Paths are relative to the external storage root. Parent folders are created so nested paths
     * such as DCIM/.thumbnails work, and apply returns the File itself.
     */
    private fun file(path: String, size: Int) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs()
        // The contents are zeros of the given length; only the size matters to the scan and the
        // totals.
        writeBytes(ByteArray(size))
    }

    @Test
    fun scanListsJunkWithSizes_cleanDeletesOnlySelected_resultShowsTotal() {
        // Access is allowed before the screen opens, so the scan starts without the permission
        // dialog.
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        val keptApk = file("Download/kept.apk", 1500)
        val cleanedApk = file("cleaned.apk", 3000)
        // The thumbnails result is the .thumbnails folder itself, so the test keeps the parent
        // rather than the jpg.
        val thumbs = file("DCIM/.thumbnails/t1.jpg", 700).parentFile!!
        // This folder feeds the empty-folder results. Documents, which holds notes.txt, must not
        // count as empty.
        val empty = File(Environment.getExternalStorageDirectory(), "Music/empty").apply { mkdirs() }
        val other = file("Documents/notes.txt", 900)

        val activity = open(R.id.junkFragment, splashMillis = 12_000)
        val fragment = current<TallaLiaFragment>(activity)
        val clean = activity.getString(R.string.clean)
        // The scan button's text turns to the clean label when the scan ends; that is the signal
        // to stop waiting.
        waitFor("scan") { fragment.binding!!.scanningBtn.text == clean }
        idle(600) // everything found is selected 500 ms after the scan

        val vm = fragment.getJunkViewModel()
        // Both APKs are found, at the root and under Download alike. Names are compared as a set,
        // so their order does not matter.
        assertEquals(setOf("kept.apk", "cleaned.apk"), vm.apkResults.map { it.file.name }.toSet())
        assertEquals(listOf(thumbs), vm.thumbnailResults.map { it.file })
        assertTrue(vm.emptyFolderResults.any { it.file == empty })
        assertTrue(vm.emptyFolderResults.none { it.file == other.parentFile })
        // The first section totals the two APKs: 1500 + 3000 = 4500 bytes, and 4500 / 1024 ≈ 4.39,
        // shown as 4.4KB with one decimal.
        assertEquals("4.4KB", fragment.binding!!.firstJunkSize.text.toString())

        // Keep the thumbnails and empty folders. In the expanded list, untick cleaned.apk, tick
        // the whole section again, then untick kept.apk: each row is selected once.
        fragment.binding!!.secondSelectAllIcon.performClick()
        fragment.binding!!.thirdSelectAllIcon.performClick()
        // Expanding the first section puts its APK rows into junkRecyclerView, where tap finds
        // them by index.
        fragment.binding!!.firstExpandIcon.performClick()
        idle(100)
        val list: RecyclerView = fragment.binding!!.junkRecyclerView
        fun tap(apk: File) {
            // The adapter position is taken to be the file's index in apkResults; the !! fails if
            // that row is not laid out.
            list.findViewHolderForAdapterPosition(vm.apkResults.indexOfFirst { it.file == apk })!!.itemView.performClick()
            idle(100)
        }
        tap(cleanedApk)
        fragment.binding!!.firstSelectAllIcon.performClick()
        idle(100)
        tap(keptApk)
        // After those taps only cleaned.apk is selected, so cleaning must delete that file alone.
        fragment.binding!!.scanningBtn.performClick()

        waitFor("result screen") { activity.navController.currentDestination?.id == R.id.cleanSuccessFragment }
        idle(500)
        assertFalse(cleanedApk.exists())
        assertTrue(keptApk.exists() && thumbs.exists() && empty.exists() && other.exists())
        val result = current<CleaningFinishedFragment>(activity)
        // The total is the deleted file alone: 3000 / 1024 ≈ 2.93, shown as 2.9KB.
        assertEquals("2.9KB of junk cleaned", result.binding!!.descriptionText.text.toString())
    }

    @Test
    fun withoutAllFilesAccess_asksForItAndScansNothing() {
        // With the op ignored the screen must ask for access. lost.apk is there to show that
        // nothing gets listed.
        allFilesAccess(AppOpsManager.MODE_IGNORED)
        file("lost.apk", 100)
        val activity = open(R.id.junkFragment, splashMillis = 12_000)
        val fragment = current<TallaLiaFragment>(activity)
        // Two idles around a short sleep give any IO work a chance to run, so an empty result
        // means nothing was scanned rather than nothing yet.
        idle(3000)
        Thread.sleep(300)
        idle(3000)
        // The access dialog is found among all shown dialogs by its btnNext view, not by being the
        // latest one.
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<android.view.View>(R.id.btnNext) != null })
        assertTrue(fragment.getJunkViewModel().apkFiles.isEmpty())
        assertEquals(0, fragment.binding!!.scanProgress.progress)
    }

    @Test
    fun cleaningFinishedShowsSizeRestoresEachSwitchAndBackLeaves() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // commit writes synchronously before the screen opens, so the result screen can read these
        // values when it is created.
        app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
            .putBoolean("battery_saver", true)
            .putBoolean("charger_plugged_notification", true)
            .putBoolean("charger_unplugged_notification", false)
            .commit()

        // cleaned_data carries the size as ready-made text, and the screen adds the phrase around
        // it.
        val activity = open(R.id.cleanSuccessFragment, bundleOf("cleaned_data" to "12.5MB"), 12_000)
        val binding = current<CleaningFinishedFragment>(activity).binding!!
        assertEquals("12.5MB of junk cleaned", binding.descriptionText.text.toString())
        assertTrue(binding.settingsSwitch.isChecked)
        assertTrue(binding.chargerPluggedSwitch.isChecked)
        assertFalse(binding.chargerUnpluggedSwitch.isChecked)

        // Back from the result screen ends the activity rather than returning to the cleaner.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
