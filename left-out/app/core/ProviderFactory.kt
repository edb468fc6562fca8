// Moved from src/main/java/app/core/ProviderFactory.kt: the roles of the R8-merged class that reach only
// library internals under obfuscated names - kind 2 (datatransport EventScheduler), kind 3 (Firebase
// Sessions SessionEventPublisher), else (RemoteSessionSettings), kind 8 (FirebaseMessaging topic queue),
// kind 9/10 (kotlinx.serialization module / state flows), kind 11 (Lottie font assets), kind 12 (wiring),
// sendEvent (datatransport), putAndNotify; with the supertypes EventSender, RuntimeComponent, ValueFactory.
// The app's roles (the usage row binding, kind 7, and the binding constructors kinds 5 and 6) stay in the build.
package app.core

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.state2.JsonOptions
import backends.BackendLookup
import bindings.BoundProvider
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.firebase.messaging.r_2
import components.RuntimeComponent
import deferred.DeferredValue
import events.EncodedData
import events.EventBuilder
import events.EventContext
import events.EventRuntime
import flows.MutableValueFlow
import flows.ValueFlowImpl
import guards.SyncGuard
import inject.ConstantFactory
import inject.LazyProviderWrapper
import inject.ValueFactory
import installations.InstallationsSource
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import kotlin.collections.emptyList
import kotlin.coroutines.CoroutineContext
import logging.LogUtil
import platform.PlatformApp
import providers.ValueProvider
import reflect.ClassRef
import scheduling.EventScheduler
import scheduling.ScheduleTask
import sessions.AppDetails
import sessions.EventLogSink
import sessions.SessionEventPublisher
import settings.RemoteSessionSettings
import settings.SessionSettings
import settings.SettingsFetcher
import state.StateSnapshotProvider
import storage.EventStore
import transport.EventSender
import transport.PayloadEncoding
import transport.PayloadTransformer
import transport.ScheduleCallback
import transport.TransportEvent
import wiring.WiringEntry
import wiring.WiringGroup
import work.WorkScheduler

/**
 * Holds five untyped slots, primary, secondary, tertiary, quaternary and extra, plus a kind. Each
 * constructor fills the slots for one role and fixes the kind. The methods below cast the slots
 * back to the types that role stored, so calling a method on an instance built for another role
 * fails with ClassCastException.
 */
class ProviderFactory(...) : EventSender, RuntimeComponent, ValueFactory {

    /**
     * The arguments arrive in a different order than they are stored: quaternary is the second
     * parameter but goes into the fourth slot. The kind is 12.
     */
    constructor(
        primary: WiringEntry,
        quaternary: WiringEntry,
        secondary: WiringGroup,
        tertiary: WiringGroup,
        extra: WiringEntry,
    ) : this(primary, secondary, tertiary, quaternary, extra, 12)

    /**
     * Copies initialState into a new mutable map for primary, so putAndNotify writes never reach
     * the caller's map. The three flow and state slots start as empty insertion-ordered maps, and
     * extra starts null. The kind is 10.
     */
    constructor(initialState: Map<*, *>) : this(
        initialState.toMutableMap(),
        linkedMapOf<Any?, Any?>(),
        linkedMapOf<Any?, Any?>(),
        linkedMapOf<Any?, Any?>(),
        null,
        10,
    ) {
        // Assigned after delegation because the provider receives this instance, which cannot be
        // passed while the delegated constructor's arguments are evaluated.
        this.extra = StateSnapshotProvider(this, 1)
    }

    constructor(
        class2ContextualFactory: Map<*, *>,
        polyBase2Serializers: Map<*, *>,
        polyBase2DefaultSerializerProvider: Map<*, *>,
        polyBase2NamedSerializers: Map<*, *>,
        polyBase2DefaultDeserializerProvider: Map<*, *>,
    ) : this(
        class2ContextualFactory,
        polyBase2Serializers,
        polyBase2DefaultSerializerProvider,
        polyBase2NamedSerializers,
        polyBase2DefaultDeserializerProvider,
        9,
    )

    /**
     * Kind 11 stores the callback view's AssetManager in quaternary, or null when the callback is
     * not a View, and keeps the ".ttf" suffix in extra.
     */
    constructor(callback: Drawable.Callback) : this(
        JsonOptions(15, false),
        HashMap<Any?, Any?>(),
        HashMap<Any?, Any?>(),
        assetsOf(callback = callback),
        ".ttf",
        11,
    )

    /**
     * Kind 8 keeps the preferences, the key "topic_operation_queue" and the "," separator, with an
     * empty deque in quaternary and the executor in extra. loadQueue fills the deque.
     */
    constructor(b1: SharedPreferences, f: ScheduledThreadPoolExecutor) : this(
        b1,
        "topic_operation_queue",
        ",",
        ArrayDeque<String>(),
        f,
        8,
    )

    /**
     * Resolves the slots on every call, so each call builds a new object from the current provider
     * values. Kinds 2 and 3 have their own branches, and any other kind reaches the last one. In
     * that branch extra is reused when it is already a DeferredValue and is otherwise wrapped in
     * LazyProviderWrapper, null included.
     */
    override fun get(): Any? {
        return when (kind) {
            2 -> {
                val executor = (primary as ValueProvider<*>).get() as Executor
                val backends = (secondary as ValueProvider<*>).get() as BackendLookup
                val store = (tertiary as BoundProvider<*>).get() as EventStore
                val workScheduler = (quaternary as ValueProvider<*>).get() as WorkScheduler
                val guard = (extra as ValueProvider<*>).get() as SyncGuard
                EventScheduler(
                    executor,
                    backends,
                    store,
                    workScheduler,
                    guard,
                )
            }

            3 -> {
                // Some slots are ConstantFactory values whose instance is used as is, and others
                // are ValueProviders whose get is called. Changing the wrapper type of a slot
                // makes its cast fail.
                SessionEventPublisher(
                    (primary as ConstantFactory<*>).instance as PlatformApp,
                    (secondary as ConstantFactory<*>).instance as InstallationsSource,
                    (tertiary as ValueProvider<*>).get() as SessionSettings,
                    (quaternary as ValueProvider<*>).get() as EventLogSink,
                    (extra as ConstantFactory<*>).instance as CoroutineContext,
                )
            }

            else -> RemoteSessionSettings(
                (primary as ConstantFactory<*>).instance as CoroutineContext,
                (secondary as ConstantFactory<*>).instance as InstallationsSource,
                (tertiary as ValueProvider<*>).get() as AppDetails,
                (quaternary as ValueProvider<*>).get() as SettingsFetcher,
                (extra as ValueProvider<*>?).let { provider ->
                    if (provider is DeferredValue<*>) provider else LazyProviderWrapper(provider)
                },
            )
        }
    }

    // Throws when the class already has an entry in the first map.
    fun checkAbsent(kClass: ClassRef, typeArgumentsSerializers: List<*>) {
        // A class mapped to null counts as absent. Any non-null entry for kClass throws
        // ClassCastException, and typeArgumentsSerializers is not read.
        if ((primary as Map<*, *>)[kClass] != null) {
            throw ClassCastException()
        }
    }

    /**
     * The slots must hold the event context, transport name, encoding, transformer and runtime.
     * The name and transformer get checks with messages, while a null context or runtime fails at
     * the !! below with a plain NullPointerException.
     */
    fun sendEvent(event: TransportEvent, callback: ScheduleCallback) {
        val transportContext: EventContext? = primary as EventContext?
        val transportName: String? = secondary as String?
        if (transportName == null) {
            throw NullPointerException("Null transportName")
        }
        val transformer: PayloadTransformer? = quaternary as PayloadTransformer?
        if (transformer == null) {
            throw NullPointerException("Null transformer")
        }
        val encoding: PayloadEncoding? = tertiary as PayloadEncoding?
        val runtime: EventRuntime? = extra as EventRuntime?
        val prioritizedContext = transportContext!!.withPriority(event.priority)
        val builder = EventBuilder()
        builder.metadata = HashMap()
        // Both timestamps come from the runtime's clocks at send time, not from the event.
        builder.eventMillis = runtime!!.eventClock.time()
        builder.uptimeMillis = runtime.uptimeClock.time()
        builder.transportName = transportName
        // The transformer turns the event payload into bytes that are paired with the stored
        // encoding. A result that is not a ByteArray makes the cast throw.
        builder.payload = EncodedData(
            encoding,
            transformer.apply(event.payload) as ByteArray?,
        )
        builder.code = null
        val productInfo = event.productInfo
        // The product id is set only when the event carries product info.
        if (productInfo != null) {
            builder.productId = productInfo.id
        }
        val internalEvent =
            builder.build()
        val scheduler = runtime.scheduler as EventScheduler
        // The built event is not stored here. A ScheduleTask carrying the prioritized context, the
        // callback and the event is handed to the scheduler's own executor.
        scheduler.executor.execute(
            ScheduleTask(
                0,
                scheduler,
                prioritizedContext,
                callback,
                internalEvent,
            ),
        )
    }

    /**
     * Stores the value under key in primary, then pushes it to the flow for that key in tertiary
     * and in quaternary where one exists. A key with no flow only updates the stored value.
     */
    fun putAndNotify(value: Any?, key: String) {
        (primary as MutableMap<String, Any?>).put(key, value)

        val flow = (tertiary as LinkedHashMap<String, MutableValueFlow<*>?>).get(key)
        if (flow != null) {
            (flow as ValueFlowImpl<Any?>).updateValue(value)
        }

        val otherFlow = (quaternary as LinkedHashMap<String, MutableValueFlow<*>?>).get(key)
        if (otherFlow != null) {
            (otherFlow as ValueFlowImpl<Any?>).updateValue(value)
        }
    }

    companion object {

        @JvmStatic
        fun registerClass(factory: ProviderFactory, kClass: ClassRef) {
            // Passes an empty type-argument list, so it throws only when the factory's primary map
            // already holds a non-null entry for kClass.
            factory.checkAbsent(kClass, emptyList<Any>())
        }

        private fun assetsOf(callback: Drawable.Callback): Any? {
            // A View callback yields its context's AssetManager. Any other callback logs a warning
            // and yields null.
            return if (callback !is View) {
                LogUtil.warning("LottieDrawable must be inside of a view for images to work.")
                null
            } else callback.context.assets
        }

        @JvmStatic
        fun loadQueue(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): ProviderFactory {
            // Builds a kind-8 instance and rebuilds its deque from the stored string. For example,
            // "a,,b" contains "," and splits into "a", "" and "b"; the empty item is skipped,
            // which leaves a then b.
            val factory = ProviderFactory(preferences, executor)
            val queue = factory.quaternary as ArrayDeque<String>
            // Clearing and refilling happen under the deque's lock, so other code that
            // synchronizes on the deque never sees a half-loaded queue.
            synchronized(queue) {
                queue.clear()
                val string = (factory.primary as SharedPreferences).getString(factory.secondary as String, "")
                // A missing or empty value, or one without the separator, leaves the deque empty.
                // A lone item such as "a" is therefore not loaded.
                if (TextUtils.isEmpty(string) || !string!!.contains(factory.tertiary as String)) {
                    return factory
                }
                // The separator is compiled as a regular expression, so a separator with regex
                // meaning would split differently from its literal text.
                val ss = string.split((factory.tertiary as String).toRegex())
                if (ss.isEmpty()) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided")
                }
                ss.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        queue.add(it)
                    }
                }
            }
            return factory
        }
    }
}
