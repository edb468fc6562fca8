/*
 * Implements a one-argument function whose behaviour is fixed by the kind code passed at
 * construction, so one class serves as many callbacks. Some kinds compute a result: a string from
 * a code point, or rows read from a SQLite statement. The others log, send an analytics event,
 * store a native ad, or only check the argument's type, and return Unit.
 */
package app.battery.config

import ads.NativeAdPresenter
import androidx.sqlite.SQLiteStatement
import app.logging.DebugLog
import app.settings.AnalyticsTracker
import com.google.android.gms.ads.nativead.NativeAd

class FunctionDispatcher(@JvmField val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            // Kind 0 turns a Unicode code point into its string, e.g. 65 gives "A", while points
            // above 0xFFFF give a two-char surrogate pair.
            0 -> return String(Character.toChars(o as Int))
            // Advances the statement one row and returns true only if a row is available.
            1 -> return (o as SQLiteStatement).step()
            2 -> {
                val statement = o as SQLiteStatement
                // Reads column 0 of every remaining row as a Long and narrows it to Int; the set
                // drops repeated values, and no rows gives an empty set.
                return buildSet {
                    while (statement.step()) {
                        add(statement.getLong(0).toInt())
                    }
                }
            }
            3 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            // These bare casts return Unit but throw if the argument is null or not a Boolean.
            4 -> { o as Boolean; return Unit }
            5 -> { o as Boolean; return Unit }
            6 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            7 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            8 -> { o as Boolean; return Unit }
            9 -> { AnalyticsTracker.logEvent(o as String); return Unit }
            10 -> { o as Boolean; return Unit }
            11 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            12 -> { AnalyticsTracker.logEvent(o as String); return Unit }
            13 -> { o as Boolean; return Unit }
            14 -> { o as Boolean; return Unit }
            15 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            16 -> { DebugLog.d("Ad impression: ", "MyNativeAdTag", o as Boolean?); return Unit }
            17 -> { DebugLog.d("Ad impression: ", "MyNativeAdTag", o as Boolean?); return Unit }
            // Saves the ad in a field shared through NativeAdPresenter; a null argument clears it.
            18 -> { NativeAdPresenter.lastNativeAd = o as NativeAd?; return Unit }
            19 -> { o as Boolean; return Unit }
            20 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            21 -> { o as Boolean; return Unit }
            22 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            // Returns whether the argument is null.
            23 -> return o == null
            24 -> { o as Boolean; return Unit }
            25 -> { o as Boolean; return Unit }
            26 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            27 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            28 -> { DebugLog.d("Ad Impression: ", "Native", o as Boolean?); return Unit }
            else -> { o as Boolean; return Unit }
        }
    }
}
