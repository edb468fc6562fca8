/*
 * Holds one loaded value of one of four kinds and answers each Resource query by switching on the
 * type code: the class, the value, the size for cache accounting and the cleanup. Only the
 * animated-drawable kind does any work in recycle.
 */
package app.glide.resource;

import engine.Resource;
import util.BitmapUtils;
import util.Preconditions;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class WrappedResource implements Resource 
{
    // 0 = bitmap, 1 = byte array, 2 = animated drawable, 3 = file
    public final int type;
    /**
     * Its runtime class must fit the type code, because get, getSize and recycle cast it by that
     * code.
     */
    public final Object value;
    
    public WrappedResource(final byte[] bytes) 
    {
        this.type = 1;
        Preconditions.checkNotNull(bytes, "Argument must not be null");
        this.value = bytes;
    }
    
    /**
     * Used for bitmaps (0) and animated drawables (2); the value is not checked against the type
     * and may be null.
     */
    public WrappedResource(final Object value, final int type) 
    {
        this.type = type;
        this.value = value;
    }
    
    public WrappedResource(final File file) 
    {
        this.type = 3;
        Preconditions.checkNotNull(file, "Argument must not be null");
        this.value = file;
    }
    
    @Override
    public void recycle() 
    {
        final int type;
        // Bitmaps and byte arrays release nothing here, and type 3 also ends with no action.
        if ((type = this.type) == 0 || type == 1) {
            return;
        }
        // Stops playback and drops the callbacks so the recycled drawable no longer animates.
        if (type == 2) {
            ((AnimatedImageDrawable)this.value).stop();
            ((AnimatedImageDrawable)this.value).clearAnimationCallbacks();
        }
    }
    
    private void releaseResources() {
    }
    
    private void resetState() {
    }
    
    private void clearState() {
    }
    
    @Override
    public Class getResourceClass() {
        final int type = this.type;
        if (type == 0) {
            return Bitmap.class;
        }
        if (type == 1) {
            return byte[].class;
        }
        if (type == 2) {
            return Drawable.class;
        }
        // For a file this is the value's runtime class, so a File subclass is reported as itself.
        return ((File)this.value).getClass();
    }
    
    @Override
    public Object get() {
        final int type = this.type;
        if (type == 0) {
            return (Bitmap)this.value;
        }
        if (type == 1) {
            return (byte[])this.value;
        }
        if (type == 2) {
            return (AnimatedImageDrawable)this.value;
        }
        return (File)this.value;
    }
    
    @Override
    public int getSize() {
        final int type = this.type;
        if (type == 0) {
            return BitmapUtils.getBitmapByteSize((Bitmap)this.value);
        }
        if (type == 1) {
            return ((byte[])this.value).length;
        }
        // Files count as 1 whatever their length.
        if (type != 2) {
            return 1;
        }
        // Sized as two full ARGB_8888 frames at 4 bytes per pixel: a 100x50 drawable gives
        // 100*50*4*2 = 40,000.
        return ((AnimatedImageDrawable)this.value).getIntrinsicWidth() * ((AnimatedImageDrawable)this.value).getIntrinsicHeight() * BitmapUtils.getBytesPerPixel(Bitmap.Config.ARGB_8888) * 2;
    }
}
