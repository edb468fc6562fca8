// Branches of ads/callback/InterstitialLoadCallback.kt moved here verbatim: kinds 0 and 1 (InterstitialAdHolder, adwrappers.AdListenerWrapper: mediation adapter wrappers of the ads SDK),
// library internals under obfuscated names. Each block is one "kind ->" branch of a callback
// method, in file order (onAdDismissed..., onAdFailedToShow..., onAdImpression, onAdShowed..., onAdClicked /
// onAdLoaded, onAdFailedToLoad).

            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdLoaded(interstitialAd)
                holder.listener.onAdLoaded()
                // The show callback is attached before the ad is stored, so loadedListener, which
                // runs last, gets an ad that already reports to fullScreenCallback.
                // listener.onAdLoaded runs earlier, before wrapper.ad is set.
                interstitialAd.fullScreenContentCallback = holder.fullScreenCallback
                holder.wrapper.ad = interstitialAd
                holder.loadedListener?.onAdLoaded()
            }

            1 -> {
                val holder = target as AdListenerWrapper
                super.onAdLoaded(interstitialAd)
                holder.listener.onAdLoaded()
                interstitialAd.fullScreenContentCallback = holder.fullScreenCallback
                holder.wrapper.ad = interstitialAd
                holder.loadedListener?.onAdLoaded()
            }

            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdFailedToLoad(errorCode)
                holder.listener.onAdFailedToLoad(errorCode.code, errorCode.toString())
            }

            1 -> {
                val holder = target as AdListenerWrapper
                super.onAdFailedToLoad(errorCode)
                holder.listener.onAdFailedToLoad(errorCode.code, errorCode.toString())
            }

