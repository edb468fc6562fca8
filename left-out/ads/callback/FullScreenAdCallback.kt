// Branches of ads/callback/FullScreenAdCallback.kt moved here verbatim: kinds 0-3 (InterstitialAdHolder, FullScreenAdWrapper, AdListenerWrapper, AdShowWrapper: mediation adapter wrappers of the ads SDK) and 4 (net.premiumads.sdk PremiumInterstitialAd),
// library internals under obfuscated names. Each block is one "kind ->" branch of a callback
// method, in file order (onAdDismissed..., onAdFailedToShow..., onAdImpression, onAdShowed..., onAdClicked /
// onAdLoaded, onAdFailedToLoad).

            0 -> {
                // The cast picks the wrapper type for kind 0. A target of any other type throws
                // ClassCastException before super or the listener runs.
                val holder = target as InterstitialAdHolder
                // The base class callback runs first and the holder's listener second. Kinds 1 to
                // 3 keep this order in every callback below.
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            1 -> {
                // Kinds 0 to 3 differ only in the wrapper type they cast to. Each one forwards to
                // its own holder's listener.
                val holder = target as FullScreenAdWrapper
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdDismissedFullScreenContent()
                holder.listener.onAdClosed()
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                // When b is null, no close is reported, but a is still cleared on the next line.
                ad.b?.onAdClosed()
                // ad.a is cleared after ad.b is notified; the failed-show path does the same.
                ad.a = null
            }

            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdFailedToShowFullScreenContent(adError)
                // The error reaches the listener split into its numeric code and its full toString
                // text, so the listener gets two plain values instead of the error object.
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdFailedToShowFullScreenContent(adError)
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdFailedToShowFullScreenContent(adError)
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdFailedToShowFullScreenContent(adError)
                holder.listener.onAdFailedToShow(adError.code, adError.toString())
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                // Unlike kinds 0 to 3, kind 4 passes the whole error object to b instead of a code
                // and a text.
                ad.b?.onAdFailedToShow(adError)
                ad.a = null
            }

            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdImpression()
                // Impressions keep their name when forwarded. Only the show and dismiss events are
                // renamed, to opened and closed.
                holder.listener.onAdImpression()
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdImpression()
                holder.listener.onAdImpression()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdImpression()
                holder.listener.onAdImpression()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdImpression()
                holder.listener.onAdImpression()
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                // An impression leaves a in place, so the ad stays set until a dismissal or a
                // failed show clears it.
                ad.b?.reportAdImpression()
            }

            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdShowedFullScreenContent()
                // The show event reaches the listener as onAdOpened, matching the
                // dismissed-to-closed mapping above.
                holder.listener.onAdOpened()
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdShowedFullScreenContent()
                holder.listener.onAdOpened()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdShowedFullScreenContent()
                holder.listener.onAdOpened()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdShowedFullScreenContent()
                holder.listener.onAdOpened()
            }

            4 -> {
                val ad = target as PremiumInterstitialAd
                // Like every kind 4 branch, this makes no super call, so only b is notified and a
                // stays unchanged.
                ad.b?.onAdOpened()
            }

            0 -> {
                val holder = target as InterstitialAdHolder
                super.onAdClicked()
                // Clicks are forwarded under the same name, after the base class callback has run.
                holder.listener.onAdClicked()
            }

            1 -> {
                val holder = target as FullScreenAdWrapper
                super.onAdClicked()
                holder.listener.onAdClicked()
            }

            2 -> {
                val holder = target as AdListenerWrapper
                super.onAdClicked()
                holder.listener.onAdClicked()
            }

            3 -> {
                val holder = target as AdShowWrapper
                super.onAdClicked()
                holder.listener.onAdClicked()
            }

            4 -> {

            }

