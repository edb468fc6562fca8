package views

import android.view.View

// Visibility helpers of the native ad slots.
fun View.remove() {
    visibility = View.GONE
}

fun View.setVisibilityOf(visibility: Int) {
    this.visibility = visibility
}
