/*
 * Bitmap transformation that scales an image to fit within the requested size through
 * FitCenterHelper. It feeds a fixed id to the disk cache key and treats all instances as equal, so
 * they share one cache entry.
 */
package app.glide.resource;

import load.Charsets2;
import pool.BitmapPool;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class FitCenter extends Transformation 
{
    /**
     * These bytes form the whole cache key, so changing them makes earlier cached results
     * unreachable.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter"
        .getBytes(Charsets2.CHARSET);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) 
    {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) 
    {
        return FitCenterHelper.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) 
    {
        return o instanceof FitCenter;
    }

    @Override
    public int hashCode() 
    {
        // A constant, because equals makes every instance equal.
        return 1572326941;
    }
}
