/*
 * Restores and saves a registry's state as one nested bundle stored under KEY. performRestore
 * attaches the registry if needed, requires an owner lifecycle below STARTED and no earlier
 * restore, then keeps the nested bundle as restoredState. performSave later copies that restored
 * state into a fresh bundle, overlays each registered component's current state under its key
 * while holding registry.lock, and writes the result to the outgoing bundle only when something
 * was collected.
 */
package app.savedstate

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import app.extras.BundleExtras
import app.pairs.BundlePairWriter
import app.state.SavedStateRegistryCore
import app.widget.WidgetUpdater

class SavedStateController (val registry: SavedStateRegistryCore ) {

        /**
         * Restores the registry state. It must be called only once and before the owner
         * reaches [Lifecycle.State.STARTED].
         *
         * @param bundle Bundle with the previously saved state.
         */
        fun performRestore( bundle: Bundle?) {
            val registry = this.registry
            if (!registry.attached) {
                registry.attach()
            }
            val owner = registry.owner
            check(!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                "performRestore cannot be called when owner is " + owner.lifecycle.currentState
            }
            val restored = registry.restored
            check(!restored) { "SavedStateRegistry was already restored." }

            // restoredState becomes null both when no bundle is given and when the bundle lacks
            // KEY, so a first launch and an empty save look the same.
            registry.restoredState = if (bundle != null && bundle.containsKey(KEY)) {
                BundleExtras.getBundle(bundle, KEY)
            } else {
                null
            }
            // Set only after both checks pass, so a call that fails a check leaves the registry
            // unrestored.
            registry.restored = true
        }

        /**
         * Saves the restored state together with the state of every registered component
         * under [KEY].
         *
         * @param outBundle a bundle to put state values to.
         */

        fun performSave(outBundle: Bundle) {
            val registry = this.registry
            val initialState = emptyMap<String, Any?>()
            val pairs: Array<Pair<String, Any?>> = if (initialState.isEmpty()) {
                emptyArray()
            } else {
                val list = ArrayList<Pair<String, Any?>>(initialState.size)
                for (entry in initialState.entries) {
                    BundlePairWriter.write(entry, entry.key, list)
                }
                list.toTypedArray()
            }
            val bundle: Bundle = bundleOf(*pairs)
            // Restored entries go in first, so a component that saves under the same key replaces
            // the stale value.
            if (registry.restoredState != null) {
                bundle.putAll(registry.restoredState!!)
            }
            // Components are walked under registry.lock, so registration done under the same lock
            // cannot change the map mid-save.
            synchronized(registry.lock) {
                for ((key, value) in registry.components) {
                    // Every registered component must be a BundlableComponent; any other value
                    // fails this cast and aborts the save.
                    val state = (value as BundlableComponent).saveState()
                    WidgetUpdater.putBundle(bundle, key, state)
                }
            }
            // When nothing was restored and no component is registered, KEY is not written, so the
            // next performRestore sets restoredState to null.
            if (!bundle.isEmpty) {
                WidgetUpdater.putBundle(outBundle, KEY, bundle)
            }
        }

    companion object {
        const val KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
    }

    val helper = DeferredAction(registry)

    }
