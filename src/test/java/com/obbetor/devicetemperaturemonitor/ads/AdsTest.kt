/*
 * Drives MainActivity through whole launches under Robolectric and checks the ad flow by reading
 * the Firebase Analytics event log and the views on screen. Each test goes through the private
 * launch. It records where the log stood, clears the static ad and billing state, and sets the
 * network to Wi-Fi or none. It then seeds the launch prefs before starting the activity and
 * running the splash for 90 s of looper time. Assertions read only the events past that mark, so
 * events logged before the launch are not counted. The interstitial capping clock is wound back by
 * hand before each step expected to show one.
 */
package com.obbetor.devicetemperaturemonitor.ads

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.temperature.AdConfig
import ads.InterstitialAdManager
import ads.NativeAdManager
import appCounter.DialogHelper
import app.billing.BillingHelper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.installProviders
import com.obbetor.devicetemperaturemonitor.launch as launchApp
import com.obbetor.devicetemperaturemonitor.leaveAndReturn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * freshProcess runs both before each launch and after each test, so the ad and billing statics
 * start empty either way.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Size of the analytics log at the start of the latest launch; newEvents skips that many
     * entries.
     */
    private var mark = 0

    private fun start(online: Boolean, premium: Boolean = false): MainActivity = launch(online, premium).get()

    private fun launch(online: Boolean, premium: Boolean = false): ActivityController<MainActivity> {
        // Taken before anything else runs, so every event the launch itself logs falls past the
        // mark.
        mark = events().size
        freshProcess()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Offline passes null capabilities for the active network, so it reports no transport at
        // all.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, if (online) caps else null)
        // commit rather than apply, so the values are written before the activity is built.
        app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
            .putInt("launch_count", 2).putBoolean("premium_user", premium).commit()
        // The splash runs a tenth of a second at a time, so work that other threads post comes in between, as on a phone
        return launchApp(0).also { repeat(900) { idle(100) } }
    }

    /** A fresh process holds no loaded ad and no premium flag before billing set-up reads it. */
    @After
    fun freshProcess() {
        // Clears the loaded native ad and the premium flag, which are held in statics and outlive
        // any one activity.
        NativeAdManager.currentAd = null
        BillingHelper.premiumUser = false
    }

    private fun events() = FirebaseAnalytics.getInstance(app).loggedEvents

    private fun newEvents() = events().drop(mark)

    /**
     * Null when the nav controller has no current destination, which then fails an equality assert
     * against a fragment id.
     */
    private fun destination(activity: MainActivity) = activity.navController.currentDestination?.id

    /**
     * Counts over the whole log, not from the mark; callers compare two counts, so only the
     * difference matters.
     */
    private fun interstitialImpressions() =
        events().count { it.name == FirebaseAnalytics.Event.AD_IMPRESSION && it.params.getString("ad_format") == "Interstitial" }

    /** The capping delay is read from the wall clock, which Robolectric's looper time doesn't move. */
    private fun pastCappingDelay() {
        // Moves the last-shown time back by the delay plus 2 s of margin: with a 30 s delay it
        // goes back 32,000 ms, so the next check sees the cap as passed.
        InterstitialAdManager.lastShownTime -= (AdConfig.interstitialDelaySeconds + 2) * 1000L
    }

    @Test
    fun freeUserGetsSplashInterstitialNativeAdAndBanner() {
        val activity = start(online = true)
        // Exactly one splash interstitial is logged for this launch.
        assertEquals(1, newEvents().count { it.name == "splash_interstitial_ad_shown" })
        val revenue = newEvents().filter { it.name == FirebaseAnalytics.Event.AD_IMPRESSION }
        assertTrue(revenue.any { it.params.getString("ad_format") == "Interstitial" && it.params.getDouble("value") > 0 })
        assertEquals(R.id.homeFragment, destination(activity))
        assertTrue(activity.findViewById<NativeAdView>(R.id.native_ad_view).isShown)
        activity.navController.navigate(R.id.batteryFragment)
        // Five seconds of looper time let the banner load before its container and impression are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(activity.binding.adViewContainer.isShown && activity.adView?.parent == activity.binding.adViewContainer)
        assertTrue(newEvents().any { it.name == FirebaseAnalytics.Event.AD_IMPRESSION && it.params.getString("ad_format") == "Banner" })
    }

    @Test
    fun premiumUserSeesNoAdContainer() {
        val activity = start(online = true, premium = true)
        assertEquals(R.id.homeFragment, destination(activity))
        assertTrue(newEvents().none { it.name == "splash_interstitial_ad_shown" })
        // Passes whether the native ad view was never inflated (null) or is inflated but hidden.
        assertTrue(activity.findViewById<View>(R.id.native_ad_view)?.isShown != true)
        activity.navController.navigate(R.id.batteryFragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(activity.findViewById<View>(R.id.native_ad_view)?.isShown != true)
        assertTrue(activity.adView == null && !activity.binding.adParentContainer.isShown)
    }

    @Test
    fun noNetworkSkipsAdLoads() {
        val activity = start(online = false)
        assertTrue(newEvents().none { it.name == "splash_interstitial_ad_loaded" })
        assertTrue(newEvents().none { it.name == FirebaseAnalytics.Event.AD_IMPRESSION })
        // Offline, the native ad layout is not inflated at all, so the lookup must return null
        // rather than a hidden view.
        assertTrue(activity.findViewById<View>(R.id.native_ad_view) == null)
    }

    @Test
    fun screenEventsAndAdRevenueReachAnalytics() {
        start(online = true)
        val splash = newEvents().first { it.name == "splash_screen_start" }
        assertEquals("splashscreenstart", splash.params.getString("splash_screen_start"))
        val paid = newEvents().first { it.name == FirebaseAnalytics.Event.AD_IMPRESSION }
        assertEquals("USD", paid.params.getString(FirebaseAnalytics.Param.CURRENCY))
        assertEquals(AdConfig.interstitialAdUnitId, paid.params.getString(FirebaseAnalytics.Param.AD_UNIT_NAME))
        // Remote config answered with the defaults the app handed it, and AdConfig kept them.
        assertEquals(AdConfig.bannerAdUnitId, FirebaseRemoteConfig.getInstance().getString("adaptive_banner_ad_id"))
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesBackAfterHome() {
        // The app-open path depends on the process lifecycle, which needs the manifest providers
        // installed first.
        installProviders()
        val controller = launch(online = true)
        assertEquals(R.id.homeFragment, destination(controller.get()))
        // The first return loads the app-open ad, the next one shows it.
        controller.leaveAndReturn()
        controller.leaveAndReturn()
        assertTrue(newEvents().any { it.name == "app_open_ad_shown" })
        assertEquals(R.id.homeFragment, destination(controller.get()))
        // A loading dialog, if one was made, must be closed again after the ad.
        assertTrue(DialogHelper.dialog?.isShowing != true)
    }

    @Test
    fun loadingDialogClosesAfterAnInterstitialOnARecreatedScreen() {
        val activity = start(online = true)
        // Wound back before opening Settings so it may show an interstitial, and again before
        // recreate so the recreated Settings can show the next one.
        pastCappingDelay()
        activity.navController.navigate(R.id.settingFragment2)
        idle(3_000)
        pastCappingDelay()
        // As a theme or language choice does; Settings comes back and shows the next interstitial.
        activity.recreate()
        idle(3_000)
        // Checks every dialog shown during the test, so a loading dialog left open by the
        // destroyed instance also fails it.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun eachTemperatureTapPastTheCappingDelayShowsAnInterstitial() {
        val activity = start(online = true)
        // Two rounds show the cap is passed anew each time, not only on the first tap.
        repeat(2) {
            pastCappingDelay()
            val shown = interstitialImpressions()
            activity.findViewById<View>(R.id.temperatureCard).performClick()
            idle(3_000)
            assertEquals(R.id.temperatureFragment, destination(activity))
            assertEquals(shown + 1, interstitialImpressions())
            // Back to home so the next round taps the card again.
            activity.onBackPressedDispatcher.onBackPressed()
            idle(3_000)
        }
    }
}
