// From src/main/java/app/db/shared/DispatchLambda.kt, class DispatchLambda(target, kind): Function1<Any?, Any?>.
// Kinds that reach only library internals under obfuscated names: 0/1 Room (O0, P0, Callable2), 2 (Config/ConfigProcessor, absent),
// 10 IronSource controller (com.ironsource.sdk.controller.v_2, rh), 12/13/15/18/19/20 kotlinx.serialization descriptors (i9, g9, k9, J4, d0),
// 17 Play Core in-app update internals (z4: AppUpdateInfo fields and the startIntentSenderForResult it wraps; the app
// starts the same flow through AppUpdateManager.startUpdateFlowForResult in AppUtils.checkForAppUpdate),
// 21 kotlin TypeReference, 22/23 l9/m9 internals, else FragmentNavigator NavigationAction (s0.h_2).

import android.app.Activity
import android.content.IntentSender
import androidx.navigation.fragment.FragmentNavigator
import app.state2.Callable2
import app.view.NavigationAction
import com.ironsource.rh
import k9.s0_2
import k9.t0_2
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

    /**
     * Builds the kind 17 lambda with the activity as its target; the kind 17 branch casts that
     * target back to Activity when it runs.
     */
    constructor(updateManager: z4.e_2, activity: Activity) : this(activity, 17)

// kind 0
        0 -> {
            // The cast only checks that arg has the expected type and throws ClassCastException
            // otherwise; the lambda returns whatever callable.call() returns.
            arg as O0.a_2
            val callable = target as Callable2
            callable.call()
        }

// kind 1
        1 -> {
            val db = arg as P0.b_2
            val holder = target as DatabaseHolder
            // Stores the argument on the holder and returns Unit, so callers get no value back
            // from this kind.
            holder.database = db
            Unit
        }

// kind 2
        2 -> {
            val result = arg as Config
            val processor = target as ConfigProcessor
            processor.process(result)
        }

// kind 10
        10 -> {
            val msg = arg as rh
            val v = target as com.ironsource.sdk.controller.v_2
            com.ironsource.sdk.controller.v_2.l(v, msg)
        }

// kind 12
        12 -> {
            val builder = arg as i9.a_2
            val serializer = target as g9.a_2<*, *>
            builder.b = emptyList()
            Unit
        }

// kind 13
        13 -> {
            val buildClosure = arg as i9.a_2
            val s = target as g9.e_2<*>
            d0.b_2.d0(String.Companion)
            // Kind 13 is the builder that ThunkInvoker branch 16 passes in. It adds "type" first
            // and then "value". For a serializer whose class simple name is Shape, the value
            // descriptor is named kotlinx.serialization.Polymorphic<Shape>.
            i9.a_2.a(buildClosure, "type", s0_2.b)
            i9.a_2.a(buildClosure, "value", J4.b_2.f("kotlinx.serialization.Polymorphic<" + s.a.simpleName + '>', i9.j.k, arrayOf<i9.g_2>()))
            buildClosure.b = s.b
            Unit
        }

// kind 15
        15 -> {
            // Formats entry i as its name, a colon, then the text from h() on the matching
            // element, so f[0] = "id" yields "id: " followed by that text.
            val i = arg as Int
            val desc = target as i9.h_2
            "${desc.f[i]}: ${desc.g[i].h()}"
        }

// kind 17
        17 -> {
            val updateResult = arg as z4.a_2
            val activity = target as Activity
            // The launch happens only when updateResult.a equals 2, updateResult.b is non-null and
            // updateResult.c is still false.
            if (updateResult.a == 2) {
                z4.i_2.a()
                val intent = updateResult.b
                if (intent != null) {
                    try {
                        z4.i_2.a()
                        if (intent != null && !updateResult.c) {
                            // Setting c before the launch means one result object starts the flow
                            // at most once, even if this lambda runs again or the launch throws.
                            updateResult.c = true
                            // Passes request code 1000, no fill-in intent and zero flags, so the
                            // outcome reaches the activity's onActivityResult under that request
                            // code.
                            activity.startIntentSenderForResult(
                                intent?.intentSender!!,
                                1000,
                                null,
                                0,
                                0,
                                0,
                                null
                            )
                        }
                    } catch (exc: IntentSender.SendIntentException) {
                        // the update flow could not be started; nothing else is done
                    }
                }
            }
            Unit
        }

// kind 18
        18 -> {
            val builder = arg as i9.a_2
            val annotations = target as g9.a_2<*, *>
            // Kind 18 is the builder that ThunkInvoker branch 21 passes for the kotlin.Unit
            // descriptor; it copies the target's b into builder.b.
            builder.b = annotations.b
            Unit
        }

// kind 19
        19 -> {
            val index = arg as Int
            val descriptor = target as k9.f0_2
            "${descriptor.e[index]}: ${descriptor.g(index).h()}"
        }

// kind 20
        20 -> {
            val buildClosure = arg as i9.a_2
            val s = target as t0_2<*, *, *>
            // Elements are added in the fixed order first, second, third, taken from the
            // descriptors of s.a, s.b and s.c.
            i9.a_2.a(buildClosure, "first", s.a.descriptor)
            i9.a_2.a(buildClosure, "second", s.b.descriptor)
            i9.a_2.a(buildClosure, "third", s.c.descriptor)
            Unit
        }

// kind 21
        21 -> {
            val it = arg as KTypeProjection
            val receiver = target as TypeReference
            TypeReference.a(receiver, it)
        }

// kind 22
        22 -> {
            val it = arg as l9.m_2
            val receiver = target as m9.p_2
            // last() throws NoSuchElementException when receiver.a_5 is empty.
            receiver.N(receiver.a_5.last(), it)
            Unit
        }

// kind 23
        23 -> {
            val declaredComponent = arg as l9.m_2
            val r = target as Ref.ObjectRef<l9.m_2>
            // Writing into the Ref lets the code that created it read the component after the
            // lambda has run; a later call overwrites the earlier value.
            r.element = declaredComponent
            Unit
        }

// kind else
        else -> {
            // Every kind not matched above lands here, so the argument must be an s0.h_2 and the
            // target a FragmentNavigator, or the casts throw.
            val entry = arg as s0.h_2
            val navigator = target as FragmentNavigator
            NavigationAction(2, navigator, entry)
        }

