package app.listeners

import F0.N_2
import android.content.Context
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import callbacks.ListenerCallback
import callbacks.ListenerHolder
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import com.ironsource.sdk.controller.A_2
import g1.g_2
import g1.r_2
import helpers.ContextHelper
import holders.ArgumentHolder
import tracking.ListenerRegistry
import java.util.UUID
import kotlin.jvm.internal.Lambda

// type selects which of the merged lambda bodies runs on host and argument
class ActionFunction0(val type: Int, val host: Any, val argument: Any) :
	Lambda<Any?>(0), Function0<Any?> {

	override fun invoke(): Any? {
		when (this.type) {
			(0) -> {
				// The owner's own default factory wins; the host fragment's factory is used only
				// when the owner lacks one.
				val owner: ViewModelStoreOwner = ((argument as Lazy<*>).value as ViewModelStoreOwner)
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
					?: (host as BatteryFragment).defaultViewModelProviderFactory
			}
			(1) -> {
				val owner: ViewModelStoreOwner = ((argument as Lazy<*>).value as ViewModelStoreOwner)
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
					?: (host as HomeFragment).defaultViewModelProviderFactory
			}
			(2) -> {
				val owner: ViewModelStoreOwner = ((argument as Lazy<*>).value as ViewModelStoreOwner)
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
					?: (host as TallaLiaFragment).defaultViewModelProviderFactory
			}
			(3) -> {
				// The context comes from host and the value from argument; swapping them throws
				// ClassCastException.
				val context: Context = (host as Context)
				return ContextHelper.create(
					context,
					(argument as ArgumentHolder).value
				)
			}
			(4) -> {
				val registry: ListenerRegistry = (host as ListenerHolder).registry
				val listener: ListenerCallback = (argument as ListenerCallback)
				synchronized(registry.lock) {
					// remove returns false for an unknown listener, so stopUpdates runs only when
					// this removal emptied the list. Holding the lock stops an add slipping
					// between removal and check.
					if (registry.listeners.remove(listener) && registry.listeners.isEmpty()) {
						registry.stopUpdates()
					}
				}
				return Unit
			}
			else -> {
				// This handles type 5 and any other value: the same steps as DispatchFunction0
				// type 7, but A_2 gets 23 and the UUID.
				val workManager: r_2 = (host as r_2)
				val workDatabase: N_2 = workManager.c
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
		}
	}
}
