package app.ads

import app.builtins.BuiltinSerializers
import app.coroutines.HandlerElement
import app.coroutines.JobElement
import app.descriptors.SerialDescriptorBuilder
import app.json.LambdaWrapper
import app.json.SyntaxNode
import app.jsonio.JsonStringWriter
import app.lambdas.LambdaDispatcher
import app.nativead.NativeAdManager
import app.navigation.Attempt
import app.navigation.NavAnimBuilder
import app.navigation.NavController
import app.navigation.NavGraph
import app.navigation.NavOptionsBuilder
import app.navigation.NavStateHolder
import app.navigation.PopUpToBuilder
import app.serialization.TypeChecks
import app.serializers.PolymorphicSerializer
import app.settings.SettingsAlertHelper
import app.state.SavedStateModel
import app.types.TypeInfo
import app.viewmodel.ViewModelExtras
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.X_2
import androidx.navigation.fragment.FragmentNavigator
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.nativead.NativeAd
import java.lang.ref.WeakReference

/** Shared single-argument lambda whose behaviour is selected by [kind]. */
class TagDispatcher(val kind: Int) : (Any?) -> Any? {

    /**
     * The fragment argument is ignored; this constructor always selects kind 7, the full native ad
     * callback.
     */
    constructor(fragment: StartFragment) : this(7)

    /**
     * Any kind outside 0 to 28 falls to the else branch, which casts input to NavOptionsBuilder
     * and throws ClassCastException for anything else.
     */
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                // Kinds 0 to 3 and 8 only check that the input is a Boolean and ignore its value;
                // a non-Boolean input throws.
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
            4 -> {
                // Returns the element only when it is a JobElement, so any other element maps to
                // null.
                val element = input as kotlin.coroutines.CoroutineContext.Element?
                return if (element is JobElement) element else null
            }
            5 -> {
                val element = input as kotlin.coroutines.CoroutineContext.Element?
                return if (element is HandlerElement) element else null
            }
            6 -> {
                // The same 1000 is returned whatever the input is.
                return 1_000L
            }
            7 -> {
                val ad = input as NativeAd?
                if (ad == null) {
                    // A null ad is logged as a failure but still stored, so it replaces any
                    // previously held full native ad.
                    SettingsAlertHelper.logEvent("ob_feature_full_native_fail")
                }
                NativeAdManager.fullNativeAd = ad
                return Unit
            }
            8 -> {
                input as Boolean
                return Unit
            }
            9 -> {
                val type = input as TypeInfo
                // Falls back to a polymorphic serializer only for interfaces; any other type with
                // no lookup result yields null.
                return com.bumptech.glide.c_2.H(type)
                    ?: if (TypeChecks.isInterface(type)) PolymorphicSerializer(type) else null
            }
            10 -> {
                val type = input as TypeInfo
                val serializer = com.bumptech.glide.c_2.H(type)
                    ?: if (TypeChecks.isInterface(type)) PolymorphicSerializer(type) else null
                // Null stays null instead of being wrapped, so callers can tell that no serializer
                // was found.
                return if (serializer != null) BuiltinSerializers.nullable(serializer) else null
            }
            11 -> {
                input as SerialDescriptorBuilder
                return Unit
            }
            12 -> {
                val str = input as String
                // Non-blank text gets four spaces in front, so "ab" becomes "    ab". Blank text
                // shorter than four characters becomes exactly four spaces, and longer blank text
                // is returned unchanged.
                return if (str.isBlank()) if (str.length < 4) "    " else str else "    $str"
            }
            13 -> {
                val descriptor = input as SerialDescriptorBuilder
                SerialDescriptorBuilder.element(descriptor, "JsonPrimitive", LambdaWrapper(LambdaDispatcher(20)))
                SerialDescriptorBuilder.element(descriptor, "JsonNull", LambdaWrapper(LambdaDispatcher(21)))
                SerialDescriptorBuilder.element(descriptor, "JsonLiteral", LambdaWrapper(LambdaDispatcher(22)))
                SerialDescriptorBuilder.element(descriptor, "JsonObject", LambdaWrapper(LambdaDispatcher(23)))
                SerialDescriptorBuilder.element(descriptor, "JsonArray", LambdaWrapper(LambdaDispatcher(24)))
                return Unit
            }
            14 -> {
                val entry = input as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as SyntaxNode
                val stringBuilder = StringBuilder()
                // Key and value are joined with a colon, and the value is written through its
                // toString.
                JsonStringWriter.appendQuoted(stringBuilder, key)
                stringBuilder.append(':')
                stringBuilder.append(value)
                return stringBuilder.toString()
            }
            15 -> {
                val context = input as Context
                // Unwraps one level only; returning null for a non-wrapper ends a walk up the
                // context chain.
                return if (context is ContextWrapper) context.baseContext else null
            }
            16 -> {
                val context = input as Context
                return if (context is ContextWrapper) context.baseContext else null
            }
            17 -> {
                val animBuilder = input as NavAnimBuilder
                // Setting both to 0 disables the enter and exit animations.
                animBuilder.enter = 0
                animBuilder.exit = 0
                return Unit
            }
            18 -> {
                val popUpToBuilder = input as PopUpToBuilder
                popUpToBuilder.inclusive = true
                return Unit
            }
            19 -> {
                input as ViewModelExtras
                return NavStateHolder()
            }
            20 -> {
                val navigator = input as Attempt
                return navigator.parent
            }
            21 -> {
                val navigator = input as Attempt
                return if (navigator is NavGraph) {
                    // Only a graph has a start destination to return; any other destination yields
                    // null.
                    navigator.findNode(navigator.graphInfo.startDestinationId)
                } else {
                    null
                }
            }
            22 -> {
                val view = input as View
                val parent = view.parent
                // When the parent is not a View, such as at the root, null ends the walk up the
                // hierarchy.
                return if (parent is View) parent else null
            }
            23 -> {
                val view = input as View
                val tag = view.getTag(R.id.nav_controller_view_tag)
                // The controller may be stored directly or behind a WeakReference; a cleared
                // reference yields null.
                return when (tag) {
                    is WeakReference<*> -> {
                        tag.get() as NavController?
                    }
                    is NavController -> tag
                    else -> null
                }
            }
            24 -> {
                val navOptions = input as NavOptionsBuilder
                navOptions.launchSingleTop = true
                return Unit
            }
            25 -> {
                val navDestination = input as Pair<*, *>
                return navDestination.first as String?
            }
            26 -> {
                input as ViewModelExtras
                return androidx.navigation.fragment.FragmentNavigator.a_2()
            }
            27 -> {
                val application = input as ViewModelExtras
                return SavedStateModel(X_2.b(application))
            }
            28 -> {
                val navigator = input as Attempt
                return navigator.destinationInfo.id
            }
            else -> {
                val navOptions = input as NavOptionsBuilder
                navOptions.restoreState = true
                return Unit
            }
        }
    }
}
