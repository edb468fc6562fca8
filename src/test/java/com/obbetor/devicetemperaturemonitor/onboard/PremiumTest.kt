/*
 * Covers the paywalls, purchase handling and the purchase database while no billing service
 * answers, so a purchase attempt ends in logged billing errors. billingErrors reads those errors
 * from Robolectric's log under the billing tag. ShadowLog is cleared just before each action, so
 * only that action's messages count. Premium status lives in BillingHelper's static premiumUser
 * and premiumState, which keep their values across tests in the same process, so the @After method
 * resets both to unpaid. Purchases are simulated by calling BillingRepository's listener directly,
 * and the last test uses an in-memory Room database.
 */
package com.obbetor.devicetemperaturemonitor.onboard

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.billing.BillingHelper
import app.billing.BillingRepository
import app.billing.PlanType
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.current
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.open
import com.obbetor.devicetemperaturemonitor.prefs
import com.obbetor.iap.billing.helper.billingPrefernces.PurchaseDatabase
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import record.PurchaseRecord

/** Paywalls and billing: no store answers under Robolectric, so the app stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * Keeps only messages starting with onBillingError, in logged order, so the assertions compare
     * exact sequences.
     */
    private fun billingErrors() = ShadowLog.getLogsForTag("billing").filter { it.msg.startsWith("onBillingError") }.map { it.msg }

    @After
    fun unpaid() {
        BillingHelper.premiumUser = false
        BillingHelper.premiumState.value = false
    }

    @Test
    fun freeTrialPaywallShowsNoPriceSwitchesPlanAndAPurchaseEndsUnpaid() {
        val activity = open(R.id.premiumFragment, settleMillis = 5_000)
        val paywall = current<PremiumFreeTrialFragment>(activity)
        // No store answers, so no price is filled in and the text is only " Now".
        assertEquals(" Now", paywall.binding.priceText.text.toString())
        paywall.binding.trialSwitch.isPressed = true
        // Turning the trial switch off changes the layout to variant 3 and shows subsection3.
        paywall.binding.trialSwitch.isChecked = false
        assertEquals(3, paywall.layoutVariant)
        assertEquals(View.VISIBLE, paywall.binding.subsection3.visibility)

        ShadowLog.clear()
        paywall.binding.continueButton.performClick()
        idle(1_000)
        // A purchase attempt logs two errors, first the offer, then the product, and leaves both
        // the flag and premium_user false.
        assertEquals(listOf("onBillingError: OFFER_NOT_EXIST", "onBillingError: PRODUCT_NOT_EXIST"), billingErrors())
        assertFalse(BillingHelper.premiumUser)
        assertFalse(prefs.getBoolean("premium_user", false))

        // Opened from the language screen, it is the start flow's paywall: × leads on to Home
        assertEquals(R.id.start_fragment, activity.navController.currentDestination?.id)
        paywall.binding.closeBtn1.performClick()
        idle(5_000)
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun inAppPaywallFromTheBatteryScreenGoesBackIntoTheApp() {
        val activity = open(R.id.batteryFragment)
        // The premium icon opens the in-app paywall at device_temp_fragment; back from there lands
        // on Home.
        current<BatteryFragment>(activity).binding.premiumIcon.performClick()
        idle(2_000)
        assertEquals(R.id.device_temp_fragment, activity.navController.currentDestination?.id)
        activity.onBackPressedDispatcher.onBackPressed()
        idle(2_000)
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun weeklyAndYearlyPaywallSelectsAPlanAndClosesToHome() {
        val activity = open(R.id.premiumFragmentNew, settleMillis = 5_000)
        val paywall = current<PremiumWeeklyAndYearlyFragment>(activity)
        // Yearly is preselected, and tapping the weekly card switches selectedPlan to weekly.
        assertEquals(PlanType.YEARLY, paywall.selectedPlan)
        paywall.binding.weeklyCard.performClick()
        assertEquals(PlanType.WEEKLY, paywall.selectedPlan)
        ShadowLog.clear()
        paywall.binding.continueButton.performClick()
        idle(1_000)
        assertEquals(listOf("onBillingError: OFFER_NOT_EXIST", "onBillingError: PRODUCT_NOT_EXIST"), billingErrors())
        assertFalse(BillingHelper.premiumUser)

        // First launch, layout variant 1: only the limited-version text closes
        assertEquals(View.VISIBLE, paywall.binding.tryLimitedVersion.visibility)
        // closeButton is INVISIBLE, so it keeps its space but cannot be seen, leaving
        // tryLimitedVersion as the only way out.
        assertEquals(View.INVISIBLE, paywall.binding.closeButton.visibility)
        paywall.binding.tryLimitedVersion.performClick()
        idle(5_000)
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun premiumComesOnlyFromAPurchaseAndRoutesThePaywallHome() {
        val activity = open(R.id.premiumFragmentNew, settleMillis = 5_000)
        assertFalse(BillingHelper.premiumUser)
        // A cancelled purchase is reported and leaves the app unpaid
        ShadowLog.clear()
        // The paywall has set up billing by now, so the static listener exists and the test feeds
        // it results directly. USER_CANCELED with null purchases must only log the error.
        BillingRepository.purchasesListener!!.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null)
        assertEquals(listOf("onBillingError: USER_CANCELED"), billingErrors())
        assertFalse(BillingHelper.premiumUser)

        // Purchase parses this JSON. purchaseState 0 is the purchased state, and the package name
        // matches the app's.
        val purchased = Purchase("""{"orderId":"GPA.1","packageName":"${activity.packageName}","productId":"gold","purchaseTime":1,"purchaseState":0,"purchaseToken":"token","acknowledged":false}""", "")
        BillingRepository.purchasesListener!!.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), listOf(purchased))
        // After the OK result the app marks itself premium, both in memory and in premium_user,
        // and routes the open paywall to Home.
        idle(5_000)
        assertTrue(BillingHelper.premiumUser)
        assertTrue(prefs.getBoolean("premium_user", false))
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)

        // Premium hides the native ads, even online
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // Reporting an active Wi-Fi network rules out being offline as the reason the ads are
        // hidden.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        activity.navController.navigate(R.id.languageSelectionFragment)
        idle(1_000)
        assertEquals(View.GONE, current<LanguageFragment>(activity).binding.nativeContainer.visibility)
    }

    @Test
    fun purchaseDatabaseStoresARecordThroughItsDao() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // allowMainThreadQueries lets the DAO run on the test thread, and the in-memory database
        // keeps nothing on disk.
        val dao = Room.inMemoryDatabaseBuilder(context, PurchaseDatabase::class.java).allowMainThreadQueries().build().purchaseDao()
        // The price is stored in micros: 9.99 × 1,000,000 = 9,990,000, read back by getAll as a
        // Long.
        dao.insert(PurchaseRecord(0, null, "gold", "yearly", null, "Gold", "subs", null, "$9.99", 9_990_000, "USD", 1))
        assertEquals(listOf("yearly" to 9_990_000L), dao.getAll().map { it.basePlanId to it.priceMicro })
    }
}
