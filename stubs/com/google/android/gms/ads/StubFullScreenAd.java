// Part of the Google Mobile Ads stand-in: the state and show step that the full-screen ads
// (InterstitialAd, AppOpenAd) share.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class StubFullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    boolean shown;

    protected StubFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

    /**
     * Nothing is drawn on screen: StubAds only posts the shown, impression, paid and dismissed
     * events to the ad's callbacks.
     */
    public void show(Activity activity) {
        StubAds.showFullScreen(activity, this);
    }
}
