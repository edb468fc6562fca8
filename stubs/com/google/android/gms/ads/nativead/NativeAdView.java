// Stand-in for com.google.android.gms.ads.nativead.NativeAdView (Google Mobile Ads): the frame a native ad
// is drawn in; registering the ad counts its impression (and its paid event), as in the SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.StubAds;

/**
 * Asset views are only stored here, while the SDK's view also makes them report clicks on the ad.
 */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headlineView, bodyView, callToActionView, iconView, advertiserView, starRatingView, storeView, priceView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The paid event fires only if the ad already has its listener set before this call.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (ad != null && ad.getOnPaidEventListener() != null) {
            StubAds.post(() -> StubAds.paid(ad.getOnPaidEventListener()));
        }
    }

    public NativeAd getNativeAd() { return nativeAd; }

    public void destroy() { nativeAd = null; }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public View getIconView() { return iconView; }
    public void setIconView(View v) { iconView = v; }
    public View getAdvertiserView() { return advertiserView; }
    public void setAdvertiserView(View v) { advertiserView = v; }
    public View getStarRatingView() { return starRatingView; }
    public void setStarRatingView(View v) { starRatingView = v; }
    public View getStoreView() { return storeView; }
    public void setStoreView(View v) { storeView = v; }
    public View getPriceView() { return priceView; }
    public void setPriceView(View v) { priceView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView v) { mediaView = v; }
}
