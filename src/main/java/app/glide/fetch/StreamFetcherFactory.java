/*
 * Maps an integer kind, fixed at construction, to a data class and a wrapper for that data. Kind 0
 * pairs ByteBuffer with a ByteBufferRewinder. Kind 1 wraps any object in h_2, and every other kind
 * casts the data to ParcelFileDescriptor before wrapping it in h_2. For kind 1, a() throws
 * UnsupportedOperationException, so callers cannot ask it for a class.
 */
package app.glide.fetch;

import app.glide.resource.ByteBufferRewinder;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.f_2;
import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.data.h_2;

import java.nio.ByteBuffer;

public final class StreamFetcherFactory implements f_2 {

    public final int kind;

    public StreamFetcherFactory(int type) {
        this.kind = type;
    }

    @Override
    public final Class a() {
        switch (kind) {
            case 0:
                return ByteBuffer.class;

            case 1:
                throw new UnsupportedOperationException("Not implemented");

            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public final g_2 b(Object data) {
        switch (kind) {
            case 0:
                ByteBuffer buffer = (ByteBuffer) data;
                return new ByteBufferRewinder(buffer);

            case 1:
                return new h_2(data);

            default:
                ParcelFileDescriptor pfd = (ParcelFileDescriptor) data;
                return new h_2(pfd);
        }
    }
}
