/*
 * Read-only list view over a ByteString array, used as the choice set for BufferedSource.select.
 * It also holds a directory int array that is stored but not read in this class.
 */
package stream;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class Options extends AbstractList<ByteString> implements RandomAccess {
    public static final int INITIAL_INDEX = 0;
    public final ByteString[] byteStrings;
    public final int[] directory;

    public Options(ByteString[] byteStrings, int[] directory) {
        this.byteStrings = byteStrings;
        this.directory = directory;
    }

    @Override
    public final boolean contains(Object obj) {
        // Kotlin's AbstractList declares these lookups for ByteString only. Any other argument
        // gets false or -1 here instead of reaching super with a failing cast.
        return obj instanceof ByteString ? super.contains((ByteString) obj) : false;
    }

    @Override
    public final ByteString get(int i) {
        return this.byteStrings[i];
    }

    @Override
    public final int getSize() {
        return this.byteStrings.length;
    }

    @Override
    public final int indexOf(Object obj) {
        return obj instanceof ByteString ? super.indexOf((ByteString) obj) : -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return obj instanceof ByteString ? super.lastIndexOf((ByteString) obj) : -1;
    }
}
