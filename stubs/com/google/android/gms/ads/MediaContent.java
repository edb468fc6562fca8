// Stand-in for com.google.android.gms.ads.MediaContent (Google Mobile Ads): the main image of a native ad.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public Drawable getMainImage() { return mainImage; }
    public float getAspectRatio() { return 16f / 9f; }
    public boolean hasVideoContent() { return false; }
}
