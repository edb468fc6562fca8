// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads): a plain native ad.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Every asset here is fixed rather than taken from a served ad response as in the SDK: set texts,
 * a gray icon, a light gray media image, and no rating, store or price.
 */
public class NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private final Image icon = new Image(new ColorDrawable(Color.GRAY));
    private final MediaContent mediaContent = new MediaContent(new ColorDrawable(Color.LTGRAY));
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() { return "Test Ad"; }
    public String getBody() { return "Ad unit " + adUnitId; }
    public String getCallToAction() { return "Open"; }
    public String getAdvertiser() { return "Google"; }
    public Double getStarRating() { return null; }
    public String getStore() { return null; }
    public String getPrice() { return null; }
    public Image getIcon() { return icon; }
    public MediaContent getMediaContent() { return mediaContent; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }
    public boolean isDestroyed() { return destroyed; }

    public void destroy() {
        destroyed = true;
        onPaidEventListener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() { return drawable; }
        public Uri getUri() { return null; }
        public double getScale() { return 1.0; }
    }
}
