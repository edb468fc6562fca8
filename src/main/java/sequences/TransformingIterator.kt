package sequences

/**
 * The iterator implementation for `TransformingSequence`. Transforms values on the fly.
 */
class TransformingIterator<T, R> constructor(private val sequence: TransformingSequence<T, R>) : Iterator<R> {
    private val iterator = sequence.sequence.iterator()

    override fun hasNext(): Boolean {
        return iterator.hasNext()
    }

    override fun next(): R {
        // The transformer runs on every next() call, and its results are not cached.
        return sequence.transformer(iterator.next())
    }
}
