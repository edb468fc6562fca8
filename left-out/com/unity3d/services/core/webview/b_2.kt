// Left out of com/unity3d/services/core/webview/b_2.kt (first commit): the interface methods of this merged
// class that reach only library internals under obfuscated names. The class header was:
    PurchasesUpdatedListener, ConsumeResponseListener, OnUserEarnedRewardListener, g_2, k<Any?>,
    ConsentInformation.OnConsentInfoUpdateFailureListener {


// lines 48-108: a(Completer) [WorkManager Deferred.asListenableFuture via CallbackToFutureAdapter], b(MenuItem) [NavigationUI.onNavDestinationSelected], o(View, insets) [Unity Ads WebView insets], onConsentInfoUpdateFailure [UMP, G3.b_2]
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


// lines 126-130: onFailure [Firebase Remote Config failure -> F0.U_2 startup lambda; b_2 is never built for it]
    override fun onFailure(exception: Exception) {
        Log.d("setupCMP", "mFirebaseRemoteConfig")
        (b as U_2).invoke()
    }


// lines 231-243: onSuccess [Vungle AppSetId / F0.c_2], onUserEarnedReward [PremiumAds rewarded]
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
