/*
 * Attaches a saved-state registry to its owner once: attach requires the owner's lifecycle to
 * still be INITIALIZED and not yet attached, then runs the onAttach thunk, adds a
 * SavedStateObserver and sets attached.
 */
package app.state

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.concurrent.SavedStateRegistry
import app.db.shared.ThunkInvoker
import app.savedstate.SavedStateOwner
import java.util.LinkedHashMap

class SavedStateController(
    val owner: SavedStateOwner,
    val onAttach: ThunkInvoker,
) {
    val registry: SavedStateRegistry = SavedStateRegistry()
    val components: MutableMap<String, Any> = LinkedHashMap()
    var attached = false
    var restoredState: Bundle? = null
    var restored = false
    var allowRestore = true

    fun attach() {
        // The lifecycle is cast to LifecycleRegistry, so any other Lifecycle implementation throws
        // ClassCastException here.
        if ((owner.lifecycle as LifecycleRegistry).currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage")
        }
        if (attached) {
            throw IllegalStateException("SavedStateRegistry was already attached.")
        }
        // If onAttach throws, no observer is added and attached stays false.
        onAttach.invoke()
        owner.lifecycle.addObserver(SavedStateObserver(this, 0))
        attached = true
    }
}
