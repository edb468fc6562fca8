/*
 * Wraps up to four view or context references stored as untyped Any? fields, plus a routine that
 * starts a Google Play purchase. bind fills the fields from three required children of a
 * ConstraintLayout, and the typed getters cast those fields back on each access.
 * launchPurchaseFlow looks up product details and price info through BillingRepository. It builds
 * BillingFlowParams, launches the billing flow and stores a pending PurchaseRecord. All five
 * BillingRepository aliases in the imports name the same object, so its client, listener and
 * pending purchase are state shared across them.
 */
package app.state2

import com.obbetor.devicetemperaturemonitor.R
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.billing.BillingRepository as BillingState
import app.billing.BillingRepository as ProductLookup
import com.airbnb.lottie.LottieAnimationView
import com.android.billingclient.api.BillingFlowParams
import com.obbetor.iap.billing.model.ErrorType
import androidx.viewbinding.ViewBindings
import app.billing.BillingRepository as BillingErrors
import app.billing.BillingRepository as BillingLog
import app.billing.BillingRepository as PriceLookup
import record.PurchaseRecord
import java.util.ArrayList

class ViewBinder {

    /**
     * Every constructor assigns this, and the Context constructor stores a Context rather than a
     * View. The typed getters therefore work only when the stored objects match the casts they
     * perform.
     */
    @JvmField
    val rootView: Any?

    @JvmField
    var radioButton1: Any? = null

    @JvmField
    var textView2: Any? = null

    @JvmField
    var textView3: Any? = null

    /**
     * bind uses this constructor, passing the radio button, flag text and name text in that order.
     */
    constructor(rootView: Any?, radioButton1: Any?, textView2: Any?, textView3: Any?) {
        this.rootView = rootView
        this.radioButton1 = radioButton1
        this.textView2 = textView2
        this.textView3 = textView3
    }

    /**
     * Only rootView is set here, so radioButton1, textView2 and textView3 stay null.
     */
    constructor(context: Context) {
        rootView = context
    }

    /**
     * The title view goes into rootView, and the image, progress bar and animation views go into
     * the three remaining slots, where primary, secondary and tertiary return them untyped.
     */
    constructor(
        layout: ConstraintLayout,
        titleView: TextView,
        imageView: ImageView,
        progressBar: ProgressBar,
        animationView: LottieAnimationView
    ) {
        rootView = titleView
        radioButton1 = imageView
        textView2 = progressBar
        textView3 = animationView
    }

    fun launchPurchaseFlow(
        activity: FragmentActivity,
        basePlanId: String,
        offerTokenId: String?
    ) {
        // This is cleared when the lookup falls back to the base plan, so the offer match below
        // then looks for the base plan's own entry, whose offerId is null.
        var offerId = offerTokenId
        val billingClient = BillingState.billingClient
        if (billingClient != null) {
            var productDetails = ProductLookup.findProductDetails(basePlanId, offerTokenId)
            var priceInfo = PriceLookup.findPriceInfo(basePlanId, offerTokenId)
            var result: Unit? = null
            // For example, if basePlanId "monthly" with offer "promo" is not found, the method
            // reports OFFER_NOT_EXIST, then retries both lookups with a null offer.
            if (productDetails == null) {
                // The error is reported only when a purchase listener is registered, but the log
                // line is always written.
                if (BillingState.purchaseListener != null) {
                    BillingErrors.report(ErrorType.OFFER_NOT_EXIST)
                }
                BillingLog.log("The offer id: $offerTokenId doesn't exist for basePlanId: $basePlanId on Play Console")
                // Falls back to the base plan without an offer
                productDetails = ProductLookup.findProductDetails(basePlanId, null)
                priceInfo = PriceLookup.findPriceInfo(basePlanId, null)
                offerId = null
            }
            if (productDetails != null) {
                val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()
                // Play subscriptions ("subs") need an offer token, while other product types are
                // launched with product details alone.
                if (productDetails.productType == "subs" && productDetails.subscriptionOfferDetails != null) {
                    // The first offer matching both basePlanId and offerId wins, and an empty
                    // string marks that no offer matched.
                    val offerToken = productDetails.subscriptionOfferDetails
                        ?.firstOrNull { it.basePlanId == basePlanId && it.offerId == offerId }
                        ?.offerToken
                        ?: run {
                            BillingLog.log("No offer found for basePlanId: $basePlanId and offerId: $offerId")
                            ""
                        }
                    // With no usable token the method returns before launching, so no pending
                    // purchase is recorded.
                    if (offerToken.isBlank()) {
                        if (BillingState.purchaseListener != null) {
                            BillingErrors.report(ErrorType.OFFER_NOT_EXIST)
                        }
                        BillingLog.log("The offer id: $offerTokenId doesn't seem to exist on Play Console")
                        return
                    }
                    val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                    productDetailsParamsList.add(productDetailsParams)
                } else {
                    val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                    productDetailsParamsList.add(productDetailsParams)
                }
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()
                billingClient.launchBillingFlow(activity, billingFlowParams)
                if (priceInfo != null) {
                    // Price, product and currency are captured at launch time together with the
                    // current epoch milliseconds, and kept on the shared repository state.
                    BillingState.pendingPurchase = PurchaseRecord(
                        0,
                        null,
                        priceInfo.productId,
                        priceInfo.basePlanId,
                        priceInfo.offerId,
                        productDetails.title,
                        productDetails.productType,
                        null,
                        priceInfo.price,
                        priceInfo.priceMicro,
                        priceInfo.currencyCode,
                        System.currentTimeMillis()
                    )
                    result = Unit
                }
            } else {
                // Product details were missing even after the base-plan fallback, and setting
                // result makes the method return without the disconnected report below.
                if (BillingState.purchaseListener != null) {
                    BillingErrors.report(ErrorType.PRODUCT_NOT_EXIST)
                }
                BillingLog.log("Billing client cannot launch billing flow because product details for basePlanId: $basePlanId are missing")
                result = Unit
            }
            // result stays null when the flow launched but priceInfo was null, and that case also
            // continues to the lines below.
            if (result != null) {
                return
            }
        }
        // This point is reached when the billing client is null, or when a launch left result
        // unset.
        BillingLog.log("Billing client is null while attempting purchase")
        if (BillingState.purchaseListener != null) {
            BillingErrors.report(ErrorType.SERVICE_DISCONNECTED)
        }
    }

    // The language row's views as its callers name them (layout built by bind).
    val root get() = rootView as View
    /**
     * Casting throws ClassCastException if radioButton1 holds another type, such as the ImageView
     * from the five-argument constructor.
     */
    val radioButton get() = radioButton1 as RadioButton
    val radio get() = radioButton
    val primary get() = radioButton1
    /**
     * flag and subtitle both resolve to textView2, and name and title both resolve to textView3.
     */
    val flag get() = textView2 as TextView
    val name get() = textView3 as TextView
    val title get() = name
    val subtitle get() = flag

    // The charging-animation selection row (SelectionAdapter): animation, frame and tick views.
    val secondary get() = textView2
    /**
     * Like secondary, this returns the raw field without a cast.
     */
    val tertiary get() = textView3

    companion object {
        /**
         * Throws ClassCastException if rootView is not a ConstraintLayout. Any missing child
         * throws NullPointerException with the resource name of the missing id.
         */
        @JvmStatic
        fun bind(rootView: View): ViewBinder {
            val layout = rootView as ConstraintLayout
            val radioButton1 = ViewBindings.findChildViewById<View>(rootView, R.id.languageRadio) as RadioButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.languageRadio)))
            val textView2 = ViewBindings.findChildViewById<View>(rootView, R.id.languageFlag) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.languageFlag)))
            val textView3 = ViewBindings.findChildViewById<View>(rootView, R.id.languageName) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.languageName)))
            return ViewBinder(
                rootView = layout,
                radioButton1 = radioButton1,
                textView2 = textView2,
                textView3 = textView3
            )
        }
    }
}
