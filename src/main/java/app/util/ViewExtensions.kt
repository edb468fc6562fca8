/*
 * Offers error logging and visibility setters, both as static calls from Java and as top-level
 * Kotlin functions. Every logging variant ends in one Log.e call, and every visibility variant
 * sets the receiver view's visibility.
 */
package app.util

import android.util.Log
import android.view.View

/**
 * Logging and view helpers shared by the screens.
 */
object ViewExtensions {
    @JvmStatic
    fun logError(tag: String, throwable: Throwable) {
        // The throwable's message, which may be null, is the log text, and passing the throwable
        // adds its stack trace.
        Log.e(tag, throwable.message, throwable)
    }

    @JvmStatic
    fun logException(tag: String, throwable: Throwable) = logError(tag, throwable)

    @JvmStatic
    fun log(tag: String, throwable: Throwable) = logError(tag, throwable)

    /**
     * Concatenating Any? renders null as "null", so concat("a", null) gives "anull".
     */
    @JvmStatic
    fun concat(first: String, second: Any?): String = first + second

    // The view is passed with its name, as checked calls pass it; receiver is the view changed.
    @JvmStatic
    fun setLayoutVisibility(view: View, name: String, receiver: View, receiverName: String, visibility: Int) {
        receiver.visibility = visibility
    }

    @JvmStatic
    fun setViewVisibility(view: View, name: String, receiver: View, receiverName: String, visibility: Int) {
        receiver.visibility = visibility
    }

    @JvmStatic
    fun applyVisibility(view: View, name: String, receiver: View, receiverName: String, visibility: Int) {
        receiver.visibility = visibility
    }

    @JvmStatic
    fun applyContainerVisibility(view: View, name: String, receiver: View, receiverName: String, visibility: Int) {
        receiver.visibility = visibility
    }

    @JvmStatic
    fun setVisibilityChecked(view: View, name: String, receiver: View, receiverName: String, visibility: Int) {
        receiver.visibility = visibility
    }
}

fun logError(tag: String, throwable: Throwable) = ViewExtensions.logError(tag, throwable)

/**
 * In these String extensions the receiver string is the log tag.
 */
@JvmName("logErrorWithTag")
fun String.logError(throwable: Throwable) = ViewExtensions.logError(this, throwable)

@JvmName("logExceptionWithTag")
fun String.logException(throwable: Throwable) = ViewExtensions.logError(this, throwable)
