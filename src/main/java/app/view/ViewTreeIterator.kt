/*
 * Iterates a view tree depth-first in pre-order without recursion, keeping a stack of suspended
 * parent iterators.
 */
package app.view

import android.view.View

class ViewTreeIterator(initialIterator: ChildViewIterator, childrenSelector: ViewToChildrenFunction) : Iterator<View> {
    private var iterator: Iterator<View>
    private val childrenSelector: ViewToChildrenFunction
    private val parentsIteratorStack: MutableList<Iterator<View>>

    init {
        iterator = initialIterator
        this.childrenSelector = childrenSelector
        parentsIteratorStack = ArrayList()
    }

    override fun hasNext(): Boolean {
        return iterator.hasNext()
    }

    override fun next(): View {
        val node = iterator.next()
        val children = childrenSelector(node)
        val parentsIteratorStack = parentsIteratorStack

        // It descends only into nodes with at least one child, saving the current iterator to
        // resume later.
        if (children != null && children.hasNext()) {
            parentsIteratorStack.add(iterator)
            iterator = children
        } else {

            // Iterators that are finished are popped so that hasNext reflects any remaining
            // sibling; after the tree's last leaf the stack empties and hasNext turns false.
            while (!iterator.hasNext() && parentsIteratorStack.isNotEmpty()) {
                val removeIndex = parentsIteratorStack.size - 1
                iterator = parentsIteratorStack[removeIndex]
                parentsIteratorStack.removeAt(removeIndex)
            }
        }
        return node;
    }
}
