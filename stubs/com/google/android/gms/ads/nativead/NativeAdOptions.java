// Stand-in for com.google.android.gms.ads.nativead.NativeAdOptions (Google Mobile Ads).
package com.google.android.gms.ads.nativead;

/**
 * Keeps only the AdChoices placement; the SDK's options also cover video and aspect ratio.
 */
public final class NativeAdOptions {
    private final int adChoicesPlacement;

    private NativeAdOptions(int adChoicesPlacement) {
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public int getAdChoicesPlacement() { return adChoicesPlacement; }

    public static final class Builder {
        private int adChoicesPlacement = 1;

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(adChoicesPlacement);
        }
    }
}
