package app.ads

import app.settings.SettingsAlertHelper
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.nativead.NativeAd
import ads.NativeAdManager

/** Shared single-argument lambda whose behaviour is selected by [kind]. */
class TagDispatcher(val kind: Int) : (Any?) -> Any? {

    /**
     * Building from a StartFragment ignores the fragment and fixes kind 7, the native-ad callback.
     */
    constructor(fragment: StartFragment) : this(7)

    /**
     * Any kind not listed returns Unit.
     */
    override fun invoke(input: Any?): Any? {
        // Each branch casts the input to the type it expects, so an argument of the wrong type
        // throws instead of falling through to Unit.
        when (kind) {
            0 -> {
                // The cast only checks that the input is a Boolean; a null or non-Boolean input
                // throws, and the value itself is never used.
                input as Boolean
                return Unit
            }
            1 -> {
                input as Boolean
                return Unit
            }
            2 -> {
                input as Boolean
                return Unit
            }
            3 -> {
                input as Boolean
                return Unit
            }
            6 -> {
                // Kind 6 ignores its input and always yields 1000 as a Long.
                return 1_000L
            }
            7 -> {
                val ad = input as NativeAd?
                if (ad == null) {
                    // A null ad is logged as a failure and still stored below, which clears any
                    // full native ad held before.
                    SettingsAlertHelper.logEvent("ob_feature_full_native_fail")
                }
                NativeAdManager.fullNativeAd = ad
                return Unit
            }
            8 -> {
                input as Boolean
                return Unit
            }
            12 -> {
                val str = input as String
                // Blank strings shorter than four characters become four spaces, e.g. "  " gives "
                // ", while longer blank strings such as five spaces come back unchanged; non-blank
                // "ab" becomes "    ab".
                return if (str.isBlank()) if (str.length < 4) "    " else str else "    $str"
            }
            15 -> {
                val context = input as Context
                // Unwraps exactly one ContextWrapper layer; a Context that is not a wrapper yields
                // null, and kind 16 behaves identically.
                return if (context is ContextWrapper) context.baseContext else null
            }
            16 -> {
                val context = input as Context
                return if (context is ContextWrapper) context.baseContext else null
            }
            22 -> {
                val view = input as View
                val parent = view.parent
                // Yields the direct parent only when it is itself a View; a detached view or a
                // non-View ViewParent gives null.
                return if (parent is View) parent else null
            }
            25 -> {
                val navDestination = input as Pair<*, *>
                // The first component is cast to a nullable String, so a non-String first value
                // throws.
                return navDestination.first as String?
            }
            // Kinds 4, 5, 9-11, 13, 14, 17-21, 23, 24, 26-28 and the former else branch reached
            // kotlinx.serialization / coroutines / navigation internals: see left-out/.
            else -> return Unit
        }
    }
}
