/*
 * Tests the launch path. MainActivity starts on StartFragment, which decides where to go once its
 * progress bar is done. launch takes the network away, builds the activity, and gives background
 * work some real time and the looper 2 s. finishSplash then runs the rest of the bar. The first
 * launch ends on the language screen. A second launch, after the home screen is marked as reached,
 * is counted as launch 2 and ends at home.
 */
package com.obbetor.devicetemperaturemonitor.start

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.current
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import tracking.AppLaunchTracker

/**
 * MainActivity starts on StartFragment's splash, which hands on as its code decides. Offline,
 * so the splash runs its short bar (200 steps of 50 ms) and shows no splash ad.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private fun launch(): ActivityController<MainActivity> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Null capabilities on the active network make the app see itself as offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, null)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The sleep is real time so the IO thread can finish before the looper is idled.
        Thread.sleep(300) // the splash's launch counting runs on Dispatchers.IO
        idle(2_000)
        return controller
    }

    private fun splash(activity: MainActivity): StartFragment = current(activity)

    /**
     * 200 steps of 50 ms take 10 s, so 12 s covers the whole bar plus whatever runs after it.
     */
    private fun finishSplash() = idle(12_000)

    @Test
    fun firstRunShowsSplashThenLanguage_laterRunGoesHome() {
        val run1 = launch()
        val first = run1.get()
        assertEquals(R.id.start, first.navController.currentDestination?.id)
        val splash = splash(first)
        assertEquals("Full Battery Alarm", splash.binding.subTitleTxt.text.toString())
        // After the first 2 s the bar has a maximum and some progress, so it is still running when
        // checked.
        assertTrue(splash.binding.loadingBar.max > 0 && splash.binding.loadingBar.progress > 0)
        finishSplash()
        assertEquals(R.id.languageStartFragment, first.navController.currentDestination?.id)

        // The home screen was reached, so the next start counts as a second launch
        AppLaunchTracker(first).setHomeScreenReached(true)
        // The first activity is fully torn down before the second launch, so the counts and flags
        // are read again from storage.
        run1.pause().stop().destroy()
        val second = launch().get()
        assertEquals(R.id.start, second.navController.currentDestination?.id)
        finishSplash()
        assertEquals(2, AppLaunchTracker(second).launchCount())
        assertEquals(R.id.homeFragment, second.navController.currentDestination?.id)
    }
}
