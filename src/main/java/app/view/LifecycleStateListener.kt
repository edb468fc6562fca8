/*
 * Adds the observer to the registry and runs its callback when the given state is reached. Removes
 * it and runs the callback on dropping below that state, and unregisters it on ON_DESTROY.
 */
package app.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleStateListener(
    private val registry: ObserverRegistry,
    private val state: Lifecycle.State,
    private val observer: RegistryObserver
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        val callback = registry.callback;
        val observers = registry.observers
        // upTo(STARTED) is ON_START and downFrom(STARTED) is ON_STOP.
        val target = Lifecycle.Event.upTo(state)
        if (event === target) {
            observers.add(observer)
            callback.run();
        }
        else if (event === Lifecycle.Event.ON_DESTROY) {
            registry.removeObserver(observer)
        }
        else if (event === Lifecycle.Event.downFrom(state)) {
            observers.remove(observer)
            callback.run();
        }
    }
}
