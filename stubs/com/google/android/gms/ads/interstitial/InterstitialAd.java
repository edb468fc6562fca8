// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads).
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAds;
import com.google.android.gms.ads.StubFullScreenAd;

public class InterstitialAd extends StubFullScreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Ignores the request and, unlike the SDK, never fails for no fill or network.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StubAds.load(adUnitId, () -> callback.onAdLoaded(new InterstitialAd(adUnitId)), callback::onAdFailedToLoad);
    }
}
