/*
 * Yields a view and then, for a ViewGroup, every descendant in depth-first pre-order.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope

suspend fun SequenceScope<View>.yieldDescendants(view: View) {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(ViewTreeIterator(ChildViewIterator(view), ViewToChildrenFunction.CHILDREN_OF))
    }
}
