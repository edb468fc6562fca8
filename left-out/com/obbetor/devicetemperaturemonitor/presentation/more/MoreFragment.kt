// MoreFragment.setupSystemSettings, in loadingDialog?.apply { setContentView(...); show(); <here> }:
// U2.DismissListener(int) exists nowhere in the tree (app.listeners.DismissListener takes
// (kind, fragment, target) and serves Battery/CleaningFinished only); its body is unknown.
                setOnDismissListener(DismissListener(0))

// MoreFragment.onViewCreated, after the switch listeners (and its import ads.AdMobManager): collects
// ads.AdMobManager.nativeBackKeysFlow (Flow<Pair<NativeAd, *>>), which exists nowhere in the tree,
// nor does anything that would emit the "back keys" native ads into it.
        // This collects in the view's scope, and the UI work runs in the view's scope on the
        // main thread. Each new emission cancels the pending job, so only the latest ad is bound,
        // one second after it arrives. Binding errors are ignored. A cancelled pending ad is
        // destroyed; a bound ad is destroyed when the next one is bound or the view goes away.
        var destroyShownAd: (() -> Unit)? = null
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            var nativeViewJob: Job? = null
            AdMobManager.nativeBackKeysFlow.collect { adPair ->
                nativeViewJob?.cancel()
                nativeViewJob = viewLifecycleOwner.lifecycleScope.launch {

                    delay(1000)

                    val (ad, _) = adPair
                    binding.admobContainer.findViewById<NativeAdView>(R.id.native_ad_view)
                        ?.let { adView ->
                            try {
                                NativeAdCallback.populateNativeAdView(ad, adView)
                            } catch (e: Exception) {
                            }
                            destroyShownAd?.invoke()
                            destroyShownAd = { ad.destroy() }
                        }
                }.apply {
                    invokeOnCompletion { cause -> if (cause != null) adPair.first.destroy() }
                }


            }
        }.invokeOnCompletion { destroyShownAd?.invoke() }
