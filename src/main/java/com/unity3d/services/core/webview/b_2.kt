package com.unity3d.services.core.webview

import B2.e_2
import B2.f_2
import F0.U_2
import U.C0_2
import U.u_2
import V8.F_2
import V8.J_2
import V8.q0_2
import android.content.Context
import android.util.Log
import android.view.MenuItem
import android.view.View
import c9.d_2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.bumptech.glide.c_2
import com.obbetor.iap.billing.model.ErrorType
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import g1.G_2
import g1.t_2
import n4.g_2
import net.premiumads.sdk.admob.PremiumRewardedAd
import s0.C_2
import s0.n_2
import s0.v_2
import s0.x_2
import s0.y_2
import s0.z_2
import v0.i_2
import x.j
import x.k

class b_2(@JvmField val b: Any?, @JvmField val a: Int) : u_2, OnSuccessListener<Any?>, OnFailureListener,
    PurchasesUpdatedListener, ConsumeResponseListener, OnUserEarnedRewardListener, g_2, k<Any?>,
    ConsentInformation.OnConsentInfoUpdateFailureListener {

    override fun a(completer: j<Any?>): Any? {
        val deferred: q0_2 = b as J_2
        deferred.i(G_2(3, completer, deferred))
        return "Deferred.asListenableFuture"
    }

    override fun b(item: MenuItem): Boolean {
        val navController: n_2 = b as z_2
        val destination: x_2 = navController.b.f()!!
        val graph: y_2 = destination.c!!
        val enterAnim: Int
        val exitAnim: Int
        val popEnterAnim: Int
        val popExitAnim: Int
        if (graph.h(item.itemId) is s0.a_2) {
            enterAnim = 2130772014
            exitAnim = 2130772015
            popEnterAnim = 2130772016
            popExitAnim = 2130772017
        } else {
            enterAnim = 2130837538
            exitAnim = 2130837539
            popEnterAnim = 2130837540
            popExitAnim = 2130837541
        }
        val order = item.order and 0x30000
        val impl: i_2 = navController.b
        val popUpToId: Int
        val popUpToSaveState: Boolean
        if (order == 0) {
            popUpToId = c_2.n(impl.g()).b.a
            popUpToSaveState = true
        } else {
            popUpToId = -1
            popUpToSaveState = false
        }
        val options = C_2(true, true, popUpToId, false, popUpToSaveState, enterAnim, exitAnim, popEnterAnim, popExitAnim)
        try {
            navController.b(item.itemId, null, options)
            val current = impl.f()
            if (current != null && d0.b_2.Y(item.itemId, current)) {
                return true
            }
        } catch (e: IllegalArgumentException) {
            Log.i(
                "NavigationUI",
                "Ignoring onNavDestinationSelected for MenuItem ${v_2.a(e_2(navController.a, 6, false), item.itemId)} as it cannot be found from the current destination ${impl.f()}",
                e
            )
        }
        return false
    }

    override fun o(view: View, insets: C0_2): C0_2 {
        return WebView.a(b as WebView, view, insets)
    }

    override fun onConsentInfoUpdateFailure(formError: FormError?) {
        (b as G3.b_2).d()
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        val purchase = b as Purchase
        if (billingResult.responseCode == 0) {
            d0.b_2.X("Purchase consumed")
            if (o3.b_2.f != null) {
                t_2.d0(purchase)
                Log.i("billing", "onPurchaseConsumed")
                return
            }
        } else {
            d0.b_2.X("Failed to consume purchase: " + billingResult.debugMessage + " (code: " + billingResult.responseCode + ")")
            if (o3.b_2.f != null) {
                B2.b_2.c(ErrorType.CONSUME_ERROR)
            }
        }
    }

    override fun onFailure(exception: Exception) {
        Log.d("setupCMP", "mFirebaseRemoteConfig")
        (b as U_2).invoke()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val billing = b as o1.n_2
        when (billingResult.responseCode) {
            -3, -1 -> {
                d0.b_2.X("Initialization error: service disconnected/timeout. Trying to reconnect...")
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.SERVICE_DISCONNECTED)
                }
            }
            0 -> {
                if (list != null) {
                    for (purchase in list) {
                        F_2.v(F_2.b(d_2.b), null, null, n3.b_2(billing, purchase, null), 3)
                    }
                    val helper = o3.b_2.f
                    if (helper != null && list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                        @Suppress("UNCHECKED_CAST")
                        val purchases = (o3.b_2.j_2.value as List<Purchase>).map { purchase ->
                            q3.a_2(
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
                        val context: Context = helper.b
                        val preferences = o1.u_2(context)
                        preferences.l(true, "premium_user")
                        f_2.b = true
                        f_2.c.g(true)
                    }
                }
            }
            1 -> {
                d0.b_2.X("User pressed back or canceled a dialog. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.USER_CANCELED)
                }
            }
            2 -> {
                d0.b_2.X("Network connection is down. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.SERVICE_UNAVAILABLE)
                }
            }
            3 -> {
                d0.b_2.X("Billing API version is not supported for the type requested. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.BILLING_UNAVAILABLE)
                }
            }
            4 -> {
                d0.b_2.X("Requested product is not available for purchase. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.ITEM_UNAVAILABLE)
                }
            }
            5 -> {
                d0.b_2.X("Invalid arguments provided to the API. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.DEVELOPER_ERROR)
                }
            }
            6 -> {
                d0.b_2.X("Fatal error during the API action. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.ERROR)
                }
            }
            7 -> {
                d0.b_2.X("Failure to purchase since item is already owned. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.ITEM_ALREADY_OWNED)
                }
            }
            8 -> {
                d0.b_2.X("Failure to consume since item is not owned. Response code: " + billingResult.responseCode)
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.ITEM_NOT_OWNED)
                }
            }
            else -> {
                d0.b_2.X("Initialization error: ")
                if (o3.b_2.f != null) {
                    B2.b_2.c(ErrorType.ERROR)
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (a) {
            1 -> com.vungle.ads.internal.platform.a_2.b(b as com.vungle.ads.internal.platform.a_2, result as AppSetIdInfo)
            else -> (b as F0.c_2).invoke(result)
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val callback: MediationRewardedAdCallback? = (b as PremiumRewardedAd).c
        if (callback != null) {
            callback.onUserEarnedReward(rewardItem)
        }
    }
}
