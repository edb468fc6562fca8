/*
 * Holds the app-wide Play Billing state and answers price lookups. When the client connects,
 * onBillingSetupFinished queries subscription and one-time products from the two id lists. Each
 * query result replaces that product's entries in productDetailsList and priceInfoList. Price and
 * details lookups search those lists, and handlePurchase acknowledges purchases that are purchased
 * but not yet acknowledged. Errors go to eventHandler, and log lines are written only while
 * enabled is true.
 */
package app.billing

import android.util.Log
import app.alarm.support.AppCallbacks
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.obbetor.iap.billing.model.ErrorType
import com.obbetor.iap.billing.model.ProductPriceInfo
import com.obbetor.iap.billing.model.PurchaseInfo
import kotlinx.coroutines.flow.MutableStateFlow
import record.PurchaseRecord
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The billing connection state, the product details Play Billing returned and the prices read
 * from them. Lookups return null until the products have been queried.
 */
object BillingRepository : BillingClientStateListener {
    /**
     * These are the product ids to query. They must be filled before setup finishes, because
     * onBillingSetupFinished reads their current values once.
     */
    val subscriptionIds = MutableStateFlow(mutableListOf<String>())
    val inAppIds = MutableStateFlow(mutableListOf<String>())
    var enabled = false
    var notifier: TemperatureNotifier? = null
    var client: BillingClient? = null
    var purchasesListener: PurchasesUpdatedListener? = null
    var eventHandler: BillingEventHandler? = null
    var pendingPurchase: PurchaseRecord? = null
    /**
     * Copy-on-write lists let the query callback replace entries while lookups iterate over them
     * without a ConcurrentModificationException.
     */
    private val productDetailsList = CopyOnWriteArrayList<ProductDetails>()
    private val priceInfoList = CopyOnWriteArrayList<ProductPriceInfo>()

    val billingClient get() = client
    val purchaseListener get() = eventHandler

    fun log(message: String) {
        if (enabled) Log.d("BillingHelper", message)
    }

    fun report(error: ErrorType) {
        eventHandler?.onBillingError(error)
    }

    /**
     * Both ids must be equal, so a base plan without an offer is found only when offerId is null.
     * One-time products are stored with basePlanId equal to the productId and a null offerId.
     */
    fun getProductPriceInfo(basePlanId: String, offerId: String?): ProductPriceInfo? =
        priceInfoList.firstOrNull { it.basePlanId == basePlanId && it.offerId == offerId }

    fun findPriceInfo(basePlanId: String, offerId: String?) = getProductPriceInfo(basePlanId, offerId)

    /**
     * One-time products match on productId alone and ignore offerId. Subscriptions match when any
     * of their offers has the given base plan and offer id.
     */
    fun findProductDetails(basePlanId: String, offerId: String?): ProductDetails? =
        productDetailsList.firstOrNull { details ->
            if (details.productType == BillingClient.ProductType.INAPP) details.productId == basePlanId
            else details.subscriptionOfferDetails?.any { it.basePlanId == basePlanId && it.offerId == offerId } == true
        }

    fun toPurchaseInfo(purchase: Purchase) = PurchaseInfo(
        purchase.products.toMutableList(), purchase.purchaseState, purchase.purchaseToken,
        purchase.isAcknowledged, purchase.packageName, purchase.developerPayload, purchase.isAutoRenewing,
        purchase.orderId, purchase.originalJson, purchase.purchaseTime, purchase.quantity, purchase.signature,
        purchase.skus
    )

    /**
     * Acknowledges a new purchase; premium is granted by the acknowledgement callback.
     */
    fun handlePurchase(purchase: Purchase) {
        // Only purchases in the PURCHASED state that are not yet acknowledged go on; pending or
        // already acknowledged ones return here.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) return
        // A purchase counts as a subscription when any of its products is in subscriptionIds;
        // otherwise it is acknowledged as in-app.
        val type = if (purchase.products.any { it in subscriptionIds.value }) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        client?.acknowledgePurchase(params, AppCallbacks(0, type, purchase))
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            log("Connection error: ${result.debugMessage} (code: ${result.responseCode})")
            report(ErrorType.BILLING_UNAVAILABLE)
            return
        }
        log("Connected to Google Play")
        queryProducts(BillingClient.ProductType.SUBS, subscriptionIds.value)
        queryProducts(BillingClient.ProductType.INAPP, inAppIds.value)
    }

    override fun onBillingServiceDisconnected() {
        log("Service disconnected")
        report(ErrorType.SERVICE_DISCONNECTED)
    }

    private fun queryProducts(productType: String, ids: List<String>) {
        // An empty id list sends no request, and duplicate ids are removed before the product list
        // is built.
        if (ids.isEmpty()) return
        val products = ids.distinct().map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client?.queryProductDetailsAsync(params) { result, detailsList ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                log("Product query error: ${result.debugMessage} (code: ${result.responseCode})")
                return@queryProductDetailsAsync
            }
            for (details in detailsList) {
                // Old entries for this productId are removed first, so a repeated query leaves one
                // set of details and prices per product.
                productDetailsList.removeAll { it.productId == details.productId }
                priceInfoList.removeAll { it.productId == details.productId }
                productDetailsList.add(details)
                details.oneTimePurchaseOfferDetails?.let {
                    priceInfoList.add(ProductPriceInfo(details.productId, details.productId, null, it.formattedPrice, it.priceAmountMicros, it.priceCurrencyCode))
                }
                // The recurring price is the last pricing phase; a trial offer's first phase is free.
                details.subscriptionOfferDetails?.forEach { offer ->
                    val phase = offer.pricingPhases.pricingPhaseList.lastOrNull() ?: return@forEach
                    // Example: an offer with a free trial phase followed by 4.99 a week stores
                    // 4.99 (priceAmountMicros 4990000), not the trial price.
                    priceInfoList.add(ProductPriceInfo(details.productId, offer.basePlanId, offer.offerId, phase.formattedPrice, phase.priceAmountMicros, phase.priceCurrencyCode))
                }
            }
        }
    }
}
