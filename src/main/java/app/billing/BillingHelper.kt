/*
 * Keeps process-wide billing state in a singleton. setUpBilling reads a stored premium flag into
 * premiumUser and premiumState, registers product ids and collaborators on BillingRepository, and
 * creates and connects a BillingClient only once per process. The price getters and hasWeeklyTrial
 * then query BillingRepository by product and offer id, turning a missing binder, a missing
 * product or a thrown exception into an empty string or null. The read-only aliases return either
 * premiumUser or premiumState, so they share one value. setUpBilling must run first, because until
 * then billingClient is null and those getters answer empty or null.
 */
package app.billing

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.obbetor.iap.billing.model.ProductPriceInfo

import com.unity3d.services.core.webview.b_2

import app.billing.BillingRepository
import app.billing.BillingRepository as BundleExtras

import app.billing.BillingRepository as BillingConnection

import app.state2.ViewBinder

object BillingHelper {
    /**
     * Assigned on every setUpBilling call; the price getters, hasWeeklyTrial and subscribe treat
     * null as billing not set up.
     */
    var billingClient: ViewBinder? = null

    /**
     * Loaded from the "app_data" preferences in setUpBilling, defaulting to false when the key is
     * absent.
     */
    var premiumUser = false
    /**
     * Only setUpBilling pushes into this, so the isPremium setter changes premiumUser without
     * notifying observers.
     */
    val premiumState = MutableLiveData(false)
    fun setUpBilling(context: Context) {
        Log.i("billing", "setUpConnection: ")
        premiumUser = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            .getBoolean("premium_user", false)
        // Assigning value directly requires the main thread, so setUpBilling must be called there.
        premiumState.value = premiumUser
        val billingManager = ViewBinder(
            context,
        )
        // BillingConnection and BundleExtras are both aliases of BillingRepository, so these
        // writes and the log calls all reach one shared object.
        BillingConnection.apply {
            subscriptionIds.value.addAll(mutableListOf("gold"))
            inAppIds.value.addAll(mutableListOf("save_50_lifetime_offer", "lifetime_offer"))
            enabled = true
            notifier = TemperatureNotifier(context, 0, false)
        }
        // Replaced on each call, even when the existing client below is kept.
        billingClient = billingManager
        // This guard keeps one BillingClient per process; a later setUpBilling reuses the first
        // client and the listener built from the first call's ViewBinder.
        if (BillingConnection.client == null) {
            BundleExtras.log("Setup new billing client")
            BillingConnection.purchasesListener = b_2(billingManager, 4)
            // The `!!` holds because the listener was assigned on the previous line.
            BillingConnection.client = BillingClient.newBuilder(context)
                .setListener(BillingConnection.purchasesListener!!).enablePendingPurchases().build()
            BundleExtras.log("Connect start with Google Play")
            // BillingRepository itself is passed as the connection state listener, so it receives
            // the setup result.
            BillingConnection.client?.startConnection(BillingRepository)
        }

        if (billingClient != null) {
            BillingConnection.eventHandler = BillingEventHandler(context, 0)
        }
    }

    /**
     * Looks up "gold-weekly" with no offer id. It returns "" when there is no binder, the product
     * is unknown, its price is null or the lookup throws, so it never actually returns null.
     */
    fun getGoldWeeklyPrice(): String? {
        return try {
            if (billingClient != null) {
                val productPriceInfo = BillingRepository.getProductPriceInfo("gold-weekly", null)
                if (productPriceInfo != null) {
                    // Use the product price info
                    productPriceInfo.price ?: ""
                }
                else {
                    ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Same steps as getGoldWeeklyPrice, for the "yearly" product.
     */
    fun getYearlyPrice(): String {
        return try {
            if (billingClient != null) {
                val productPriceInfo = BillingRepository.getProductPriceInfo("yearly", null)
                if (productPriceInfo != null) {
                    // Use the product price info
                    productPriceInfo.price ?: ""
                }
                else {
                    ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * Unlike the price getters, this does not check billingClient; any exception yields null.
     */
    fun getYearlyProductInfo(activity: Context): ProductPriceInfo? {
        return try {
            val sharedPref = activity.createDeviceProtectedStorageContext().getSharedPreferences("billing_preferences", Context.MODE_PRIVATE)
            val productPriceInfo = BillingRepository.getProductPriceInfo("yearly", null)
            productPriceInfo
        } catch (e:Exception){
            null
        }
    }
    /**
     * Returns null when billing is not set up, true when "gold-weekly" has a "weeklytrial" offer
     * and false otherwise; exceptions are not caught here.
     */
    fun hasWeeklyTrial(): Boolean? {
        return if (billingClient != null) {
            val productPriceInfo = BillingRepository.getProductPriceInfo("gold-weekly", "weeklytrial")
            productPriceInfo != null
        } else {
            null
        }
    }
    /**
     * Does nothing when billingClient is null, and a failure while launching the flow is
     * swallowed, so the caller gets no error.
     */
    fun subscribe(activity: FragmentActivity, plan: String, freeTrial: String) {
        try {
            Log.d("billing", "subscribe: ${freeTrial} ")
            billingClient?.launchPurchaseFlow(activity, plan, freeTrial)
        } catch (e: Exception) {
        }
    }

    var isPremium: Boolean
        get() = premiumUser
        set(value) { premiumUser = value }
    val isPremiumUser get() = premiumUser
    val isPurchased get() = premiumUser
    val premiumLiveData get() = premiumState
    val proState get() = premiumState
    val purchaseState get() = premiumState
    val premiumStatus get() = premiumState
    /**
     * Both start as empty lists and are not written anywhere in this object.
     */
    val inAppPurchases = MutableLiveData<List<Purchase>>(mutableListOf())
    val subsPurchases = MutableLiveData<List<Purchase>>(mutableListOf())
    /**
     * These read straight from the repository, so they stay null until setUpBilling has stored
     * them.
     */
    val purchasesUpdatedListener: PurchasesUpdatedListener? get() = BillingRepository.purchasesListener
    val billingListener: BillingEventHandler? get() = BillingRepository.eventHandler

    fun getProductPriceInfo(activity: Context) = getYearlyProductInfo(activity)
}
