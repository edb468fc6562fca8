/*
 * Maps a view to an iterator over its direct children, or null when it is not a ViewGroup.
 */
package app.view

import android.view.View
import android.view.ViewGroup

class ViewToChildrenFunction : (View) -> Iterator<View>?{
    override fun invoke(view: View): Iterator<View>? {
        (view as? ViewGroup)?.let { return ChildViewIterator(it) }
        return null;
    }
    companion object {
        val CHILDREN_OF = ViewToChildrenFunction();
    }
}
