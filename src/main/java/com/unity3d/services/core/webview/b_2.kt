/*
 * Receives Google Play Billing callbacks for both purchase updates and consume results, and turns
 * them into log lines, error reports and premium-status changes. The constructor value b is cast
 * differently in each callback: to Purchase when the instance acts as a consume listener and to
 * ViewBinder for purchase updates. An instance therefore works only in the role that matches what
 * it was built with. Shared state sits in BillingHelper: billingListener gates every report, and a
 * successful purchase writes the premium flag to BillingHelper and to PreferenceStore. Purchase
 * handling runs in coroutines that are not awaited, so the premium flags can be set before
 * handlePurchase finishes.
 */
package com.unity3d.services.core.webview

import android.content.Context
import android.util.Log
import app.billing.BillingHelper
import app.billing.BillingRepository
import app.state2.PreferenceStore
import app.state2.ViewBinder
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.obbetor.iap.billing.model.ErrorType
import com.obbetor.iap.billing.model.PurchaseInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class b_2(@JvmField val b: Any?, @JvmField val a: Int) : PurchasesUpdatedListener, ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // If b is not a Purchase, this cast throws ClassCastException before the response code is
        // read.
        val purchase = b as Purchase
        // 0 is BillingResponseCode.OK; every other code counts as a failed consume.
        if (billingResult.responseCode == 0) {
            BillingRepository.log("Purchase consumed")
            // With a listener set, the method converts the purchase, logs and returns; without
            // one, only the log line above remains.
            if (BillingHelper.billingListener != null) {
                BillingRepository.toPurchaseInfo(purchase)
                Log.i("billing", "onPurchaseConsumed")
                return
            }
        } else {
            // The log line holds both the library's debug message and the numeric code, for
            // example "(code: 8)".
            BillingRepository.log("Failed to consume purchase: " + billingResult.debugMessage + " (code: " + billingResult.responseCode + ")")
            if (BillingHelper.billingListener != null) {
                BillingRepository.report(ErrorType.CONSUME_ERROR)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // This cast runs first, so a b that is not a ViewBinder throws before any response code is
        // handled.
        val billing = b as ViewBinder
        when (billingResult.responseCode) {
            -3, -1 -> {
                // -3 is SERVICE_TIMEOUT and -1 is SERVICE_DISCONNECTED; both are reported as
                // SERVICE_DISCONNECTED.
                BillingRepository.log("Initialization error: service disconnected/timeout. Trying to reconnect...")
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.SERVICE_DISCONNECTED)
                }
            }
            0 -> {
                // An OK result with a null list does nothing at all.
                if (list != null) {
                    for (purchase in list) {
                        // Each purchase gets its own coroutine in a new IO scope; none is joined,
                        // so they may finish in any order and after this method returns.
                        CoroutineScope(Dispatchers.IO).launch { BillingRepository.handlePurchase(purchase) }
                    }
                    val helper = BillingHelper.billingListener
                    // One PURCHASED entry in this update is enough to grant premium, while PENDING
                    // entries alone never grant it.
                    if (helper != null && list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                        // The list is mapped from the stored subsPurchases and not from this
                        // update's list; an element that is not a Purchase throws during the map,
                        // before premium is set.
                        @Suppress("UNCHECKED_CAST")
                        val purchases = (BillingHelper.subsPurchases.value as List<Purchase>).map { purchase ->
                            PurchaseInfo(
                                purchase.products.toMutableList(),
                                purchase.purchaseState,
                                purchase.purchaseToken,
                                purchase.isAcknowledged,
                                purchase.packageName,
                                purchase.developerPayload,
                                purchase.isAutoRenewing,
                                purchase.orderId,
                                purchase.originalJson,
                                purchase.purchaseTime,
                                purchase.quantity,
                                purchase.signature,
                                purchase.skus
                            )
                        }
                        Log.i("billing", "onProductsPurchased")
                        // The flag is written in a fixed order: persisted preference, then the
                        // static field, then the observable state. Observers of premiumState
                        // therefore see true only after the other two are already set.
                        val context: Context = helper.context
                        val preferences = PreferenceStore(context)
                        preferences.put(true, "premium_user")
                        BillingHelper.premiumUser = true
                        BillingHelper.premiumState.value = true
                    }
                }
            }
            // Codes 1 to 8 each log a fixed message with the code and report the ErrorType that
            // matches the library's constant of the same value, but only when a billingListener is
            // set.
            1 -> {
                BillingRepository.log("User pressed back or canceled a dialog. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.USER_CANCELED)
                }
            }
            2 -> {
                BillingRepository.log("Network connection is down. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.SERVICE_UNAVAILABLE)
                }
            }
            3 -> {
                BillingRepository.log("Billing API version is not supported for the type requested. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.BILLING_UNAVAILABLE)
                }
            }
            4 -> {
                BillingRepository.log("Requested product is not available for purchase. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.ITEM_UNAVAILABLE)
                }
            }
            5 -> {
                BillingRepository.log("Invalid arguments provided to the API. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.DEVELOPER_ERROR)
                }
            }
            6 -> {
                BillingRepository.log("Fatal error during the API action. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.ERROR)
                }
            }
            7 -> {
                BillingRepository.log("Failure to purchase since item is already owned. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.ITEM_ALREADY_OWNED)
                }
            }
            8 -> {
                BillingRepository.log("Failure to consume since item is not owned. Response code: " + billingResult.responseCode)
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.ITEM_NOT_OWNED)
                }
            }
            else -> {
                // Codes not listed, such as -2 (FEATURE_NOT_SUPPORTED), land here and are reported
                // as the generic ERROR.
                BillingRepository.log("Initialization error: ")
                if (BillingHelper.billingListener != null) {
                    BillingRepository.report(ErrorType.ERROR)
                }
            }
        }
    }

}
