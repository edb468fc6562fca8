/*
 * Buffered byte source that is also an NIO ReadableByteChannel. It offers fixed-size reads of
 * primitives and byte strings, prefix matching and selection against Options.
 */
package stream;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer getBuffer();

    long readAll(Buffer sink);

    /**
     * request reports by its boolean result whether byteCount bytes can be had. require signals a
     * shortfall by throwing EOFException.
     */
    boolean request(long byteCount);

    void require(long byteCount) throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    boolean rangeEquals(long offset, ByteString bytes);

    byte[] readByteArray();

    String readString(Charset charset);

    ByteString readByteString() throws EOFException;

    int select(Options options);

    InputStream inputStream();

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    void skip(long byteCount) throws EOFException;
}
