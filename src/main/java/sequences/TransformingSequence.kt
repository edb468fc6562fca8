package sequences

/**
 * A sequence over the values of the underlying [sequence]. With [kind] 1 it returns the results of
 * applying the given [transformer] function to those values; with [kind] 0 the function is a
 * predicate that [PredicateIterator] applies.
 */
class TransformingSequence<T, R>
constructor(val sequence: Sequence<T>, val transformer: (T) -> R, val kind: Int) : Sequence<R> {

    /**
     * Any kind other than 0 yields a TransformingIterator, not only kind 1.
     */
    override fun iterator(): Iterator<R> = when (kind) {
        0 -> PredicateIterator(this)
        else -> TransformingIterator(this)
    }
}
