@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sequences

import kotlin.text.appendElement

/**
 * Returns a sequence containing only elements matching the given [predicate].
 *
 * The operation is _intermediate_ and _stateless_.
 */
fun <T> Sequence<T>.filter(predicate: (T) -> Boolean): Sequence<T> {
    // The flag true keeps elements that match the predicate; filterNotNull passes false to drop
    // matching elements instead.
    return FilteringSequence(this, true, predicate)
}

/**
 * Returns a sequence that does not contain any `null` elements.
 *
 * This operation is _intermediate_ (an alias for `filterNot { it == null }`) and _stateless_.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Sequence<T?>.filterNotNull(): Sequence<T> {
    // The unchecked cast matches the contents, because every element equal to null is filtered out
    // before it is yielded.
    return FilteringSequence(this, false) { it == null } as Sequence<T>
}

/**
 * Returns a sequence containing the results of applying the given [transform] function to each element of the original sequence.
 *
 * The operation is _intermediate_ and _stateless_.
 */
fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    // Kind 1 makes iterator() return a TransformingIterator, which applies transform.
    return TransformingSequence(this, transform, 1)
}

/**
 * Returns a sequence containing the first [n] elements.
 *
 * The operation is _intermediate_ and _stateless_.
 *
 * @param n the number of elements to take.
 * @throws IllegalArgumentException [n] is negative.
 */
fun <T> Sequence<T>.take(n: Int): Sequence<T> {
    require(n >= 0) { "Requested element count $n is less than zero." }
    // A zero count returns EmptySequence without creating an iterator on the source.
    if (n == 0) return EmptySequence
    // Sliceable sequences narrow their own bounds instead of being wrapped again.
    return when (this) {
        is SliceableSequence<T> -> this.take(n)
        else -> TakeSequence(this, n)
    }
}


/**
 * Return a [List] containing all elements of the original sequence.
 *
 * The operation is _terminal_.
 */
fun <T> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    // Empty and single-element results are returned without allocating an ArrayList.
    if (!iterator.hasNext()) return emptyList()
    val first = iterator.next()
    if (!iterator.hasNext()) return listOf(first)
    val list = ArrayList<T>()
    list.add(first)
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}

/**
 * Creates a string from all the elements separated using [separator].
 */
fun <T> Sequence<T>.joinToString(
    separator: String,
): String {
    val buffer = StringBuilder()
    buffer.append("")
    var count = 0
    for (element in this) {
        // The separator goes before every element but the first, so 1, 2, 3 with ", " gives "1, 2,
        // 3".
        if (++count > 1) buffer.append(separator)
        buffer.appendElement(
            element, null
        )
    }
    buffer.append("")
    return buffer.toString()
}
