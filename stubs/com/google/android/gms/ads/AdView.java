// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads): a banner that shows a plain ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    /**
     * Unlike the SDK, nothing is fetched and no click, open or close callback ever comes.
     */
    public void loadAd(AdRequest request) {
        if (adSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        StubAds.load(adUnitId, () -> {
            responseInfo = new ResponseInfo();
            removeAllViews();
            TextView content = new TextView(getContext());
            content.setText("Test Ad");
            content.setGravity(Gravity.CENTER);
            addView(content, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()), Gravity.CENTER));
            if (adListener != null) adListener.onAdLoaded();
            // The impression, and with it the paid event, follows once the banner is on screen.
            StubAds.post(() -> {
                if (adListener != null) adListener.onAdImpression();
                StubAds.paid(onPaidEventListener);
            });
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    /**
     * Empty here; in the SDK these pause and resume the banner, including its refresh.
     */
    public void pause() {}
    public void resume() {}

    public void destroy() {
        removeAllViews();
        adListener = null;
        onPaidEventListener = null;
    }
}
