/*
 * Presents the wrapped sequence's elements from startIndex up to but not including endIndex, and
 * iteration is delegated to SubSequenceIterator. drop and take narrow this window by returning new
 * views over the same source sequence.
 */
package sequences

class SubSequence<T>(
    val sequence: Sequence<T>,
    val startIndex: Int,
    val endIndex: Int
) : Sequence<T>, SliceableSequence<T> {
    /**
     * The bounds must be non-negative and end must not precede start; otherwise
     * IllegalArgumentException is thrown.
     */
    init {
        require(startIndex >= 0) { "startIndex should be non-negative, but is $startIndex" }
        require(endIndex >= 0) { "endIndex should be non-negative, but is $endIndex" }
        require(endIndex >= startIndex) { "endIndex should be not less than startIndex, but was $endIndex < $startIndex" }
    }

    override fun drop(n: Int): Sequence<T> {
        // For a window 2..5 holding 3 elements, drop(1) gives 3..5, while drop(3) or more gives
        // EmptySequence.
        if (n >= endIndex - startIndex) return EmptySequence
        return SubSequence(sequence, startIndex + n, endIndex)
    }

    override fun take(n: Int): Sequence<T> {
        // take(2) on 2..5 gives 2..4, while take(3) or more returns this same instance.
        if (n >= endIndex - startIndex) return this
        return SubSequence(sequence, startIndex, startIndex + n)
    }

    override fun iterator(): Iterator<T> = SubSequenceIterator(this)
}
