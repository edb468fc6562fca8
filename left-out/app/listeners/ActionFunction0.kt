// From src/main/java/app/listeners/ActionFunction0.kt, ActionFunction0(type, host, argument).invoke.
// Types 3 (helpers.ContextHelper.create, absent), 4 (a listener registry's stopUpdates, library), else WorkManager
// cancel-by-id internals (g1.r_2, F0.N_2, com.ironsource.sdk.controller.A_2, g1.g_2).

import F0.N_2
import callbacks.ListenerCallback
import callbacks.ListenerHolder
import com.ironsource.sdk.controller.A_2
import g1.g_2
import g1.r_2
import helpers.ContextHelper
import holders.ArgumentHolder
import tracking.ListenerRegistry
import java.util.UUID
import android.content.Context

			(3) -> {
				val context: Context = (host as Context)
				// Type 3 returns whatever ContextHelper.create builds from the host context and
				// the holder's value.
				return ContextHelper.create(
					context,
					(argument as ArgumentHolder).value
				)
			}
			(4) -> {
				val registry: ListenerRegistry = (host as ListenerHolder).registry
				val listener: ListenerCallback = (argument as ListenerCallback)
				// Removal and the empty check happen under registry.lock, so stopUpdates runs only
				// when this call removed the listener and left the list empty; removing an absent
				// listener changes nothing.
				synchronized(registry.lock) {
					if (registry.listeners.remove(listener) && registry.listeners.isEmpty()) {
						registry.stopUpdates()
					}
				}
				return Unit
			}
			else -> {
				val workManager: r_2 = (host as r_2)
				val workDatabase: N_2 = workManager.c
				// Hands workDatabase.u an A_2 built from 23, the manager and the UUID, then makes
				// the same scheduling call that other WorkManager paths use.
				workDatabase.u(
					A_2(
						23,
						workManager,
						(argument as UUID)
					)
				)
				g_2.b(
					workManager.b,
					workManager.c,
					workManager.e
				)
				return Unit
			}
