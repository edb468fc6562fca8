package app.logging

import android.util.Log

/**
 * Debug log line: the message followed by the value, under tag.
 */
object DebugLog {
    @JvmStatic
    fun d(message: String, tag: String, value: Any?) {
        Log.d(tag, message + value)
    }
}
