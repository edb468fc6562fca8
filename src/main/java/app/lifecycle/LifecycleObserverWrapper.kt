/*
 * Routes lifecycle events to one of five behaviours chosen by the kind code fixed at construction,
 * with lifecycleOwner and eventObserver holding whatever objects that kind casts them to. Kind 0
 * places an attached view holder's fragment once the adapter's fragment manager can take
 * transactions, kind 1 cancels a posted runnable on destroy, and kind 2 forwards events to an
 * EmojiInitWatcher and then to an optional second observer. Kind 3 runs a deferred action on
 * start, and every other kind dispatches reflective callbacks found through ClassesInfoCache.
 * Kinds 0, 1 and 3 remove themselves as observers when they act.
 */
package app.lifecycle

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

import androidx.lifecycle.ClassesInfoCache
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import g0.HandlerCompat
import g0.EmojiDelayedTask
import g0.EmojiInitWatcher

import D5.DelayedRunnable
import M0.DeferredAction

class LifecycleObserverWrapper(
    val kind: Int,
    val lifecycleOwner: Any,
    val eventObserver: Any?,
) : LifecycleEventObserver {

    /**
     * Kind 0 stores the holder as lifecycleOwner and the adapter as eventObserver, the reverse of
     * their parameter order.
     */
    constructor(
        adapter: AttachmentAdapter,
        holder: AttachedViewHolder,
    ) : this(0, holder, adapter)

    // Looks up the cached callback info for the observer's class, creating it when missing
    constructor(observer: LifecycleObserver) : this(
        4,
        observer,
        ClassesInfoCache.sInstance.mCallbackMap[observer.javaClass]
            ?: ClassesInfoCache.sInstance.createInfo(observer.javaClass, null)
    )

    /**
     * Kind 2 keeps the watcher in lifecycleOwner and the optional follow-up observer in
     * eventObserver.
     */
    constructor(
        defaultLifecycleObserver: EmojiInitWatcher,
        observer: LifecycleEventObserver?,
    ) : this(2, defaultLifecycleObserver, observer)

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val adapter = eventObserver as AttachmentAdapter
                // While the fragment manager has saved its state, the observer stays registered
                // and the check repeats on the next event. Once the state is clear it unregisters
                // first, then places the fragment only if the holder's view is still attached to a
                // window.
                if (!adapter.fragmentManager.isStateSaved) {
                    source.lifecycle.removeObserver(this)
                    val holder = lifecycleOwner as AttachedViewHolder
                    if ((holder.itemView as FrameLayout).isAttachedToWindow) {
                        adapter.placeFragment(holder)
                    }
                }
            }

            // Kind 1 keeps the Handler in lifecycleOwner; removing the runnable on destroy stops
            // it from running after the owner is gone.
            1 -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    (lifecycleOwner as Handler).removeCallbacks(eventObserver as DelayedRunnable)
                    source.lifecycle.removeObserver(this)
                }
            }

            2 -> {
                val defaultLifecycleObserver: EmojiInitWatcher = lifecycleOwner as EmojiInitWatcher
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        defaultLifecycleObserver.onCreate(source)
                    }

                    Lifecycle.Event.ON_START -> {
                        defaultLifecycleObserver.onStart(source)
                    }

                    // Resume does not reach the watcher's onResume. Instead it posts an
                    // EmojiDelayedTask to run 500 ms later on the main looper, using an
                    // asynchronous handler on API 28 and above, and unregisters the watcher from
                    // its own lifecycle.
                    Lifecycle.Event.ON_RESUME -> {
                        val handler = if (Build.VERSION.SDK_INT >= 28) {
                            HandlerCompat.createAsync(Looper.getMainLooper())
                        } else {
                            Handler(Looper.getMainLooper())
                        }
                        handler.postDelayed(
                            EmojiDelayedTask(),
                            500L
                        )
                        defaultLifecycleObserver.lifecycle.removeObserver(defaultLifecycleObserver)
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        defaultLifecycleObserver.onPause(source)
                    }

                    Lifecycle.Event.ON_STOP -> {
                        defaultLifecycleObserver.onStop(source)
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        defaultLifecycleObserver.onDestroy(source)
                    }

                    Lifecycle.Event.ON_ANY -> {
                        // Lifecycle never dispatches ON_ANY as a real event, so receiving it here
                        // is treated as a programming error.
                        throw IllegalArgumentException("ON_ANY must not been send by anybody")
                    }
                }

                (eventObserver as LifecycleEventObserver?)?.onStateChanged(source, event)
            }

            // Kind 3 acts only on ON_START, unregistering from the Lifecycle held in
            // lifecycleOwner before running the action.
            3 -> {
                if (event == Lifecycle.Event.ON_START) {
                    (lifecycleOwner as Lifecycle).removeObserver(this)
                    (eventObserver as DeferredAction).execute()
                }
            }

            else -> {
                // Handlers registered for the specific event run first, then those declared for
                // ON_ANY, both against the original observer held in lifecycleOwner.
                val handlerToEvent = (eventObserver as ClassesInfoCache.CallbackInfo).mEventToHandlers
                val eventHandlers = handlerToEvent[event]
                val target = lifecycleOwner as LifecycleObserver
                ClassesInfoCache.CallbackInfo.invokeMethodsForEvent(eventHandlers, source, event, target)
                ClassesInfoCache.CallbackInfo.invokeMethodsForEvent(
                    handlerToEvent[Lifecycle.Event.ON_ANY],
                    source,
                    event,
                    target
                )
            }
        }
    }
}
