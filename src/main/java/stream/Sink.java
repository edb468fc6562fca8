/*
 * Byte sink that takes byteCount bytes from a Buffer, can be flushed and closed, and exposes its
 * Timeout.
 */
package stream;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    void write(Buffer source, long byteCount);

    Timeout timeout();
}
