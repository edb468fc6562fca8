/*
 * Turns an already-loaded source into an engine Resource by wrapping it, choosing how by the type
 * code fixed at construction. Files and bitmaps go into WrappedResource and drawables into
 * DrawableResource, and no decoding or resizing takes place.
 */
package app.glide.resource;

import load.Options;
import load.ResourceDecoder;
import engine.Resource;
import drawable.DrawableResource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class ResourceDecoderAdapter implements ResourceDecoder {

    // 0 = bitmap, 1 = drawable, anything else = file
    public final int type;

    public ResourceDecoderAdapter(final int type) {
        this.type = type;
    }

    @Override
    public final Resource decode(Object source, final int width, final int height, final Options options) {
        // Any code other than 0 or 1 reaches default and treats the source as a File; a source of
        // the wrong class throws ClassCastException at the cast.
        switch (type) {
            default: {
                final File file = (File) source;
                return new WrappedResource(file);
            }
            case 1: {
                final Drawable drawable = (Drawable) source;
                // A null drawable gives null instead of a resource, while bitmap and file sources
                // are passed to WrappedResource as they are.
                if (drawable != null) {
                    return new DrawableResource(drawable, 0);
                }
                return null;
            }
            case 0: {
                final Bitmap bitmap = (Bitmap) source;
                // Code 0 here matches the bitmap code of WrappedResource.
                return new WrappedResource(bitmap, 0);
            }
        }
    }

    @Override
    public final boolean handles(Object file, final Options options) {
        // Each cast throws ClassCastException for a source of the wrong class; any source that
        // passes the cast, null included, is accepted.
        switch (type) {
            default: {
                file = (File) file;
                return true;
            }
            case 1: {
                file = (Drawable) file;
                return true;
            }
            case 0: {
                file = (Bitmap) file;
                return true;
            }
        }
    }
}
