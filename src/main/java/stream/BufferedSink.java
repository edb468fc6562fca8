/*
 * Buffered byte sink that is also an NIO WritableByteChannel. Its write methods return the sink,
 * so calls can be chained.
 */
package stream;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    long writeAll(Source source);

    @Override
    void flush();

    BufferedSink writeText(String text);

    BufferedSink writeLong(long value);

    BufferedSink write(ByteString byteString);

    /**
     * The offset and byteCount come before the source array.
     */
    BufferedSink writeRange(int offset, int byteCount, byte[] source);

    BufferedSink write(byte[] source);

    BufferedSink writeByte(int value);

    BufferedSink writeInt(int value);

    BufferedSink writeShort(int value);
}
