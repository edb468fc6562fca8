/*
 * Walks a ViewGroup's direct children by index, reading childCount live; remove deletes the last
 * returned child and steps the index back.
 */
package app.view

import android.view.View
import android.view.ViewGroup

class ChildViewIterator(private val group: ViewGroup) : MutableIterator<View> {
    private var index = 0;

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun next(): View {
        return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        group.removeViewAt(--index)
    }
}
