/*
 * Produces a ViewModelProvider.Factory for a fragment whose view models live in another owner held
 * in a Lazy. For types 0 to 2, invoke forces the Lazy and uses the owner's default factory when it
 * has one. Otherwise it falls back to the host fragment's own default factory, and any other type
 * returns null.
 */
package app.listeners

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import kotlin.jvm.internal.Lambda

// type selects which of the merged lambda bodies runs on host and argument
class ActionFunction0(val type: Int, val host: Any, val argument: Any) :
	Lambda<Any?>(0), Function0<Any?> {

	override fun invoke(): Any? {
		// Each branch casts host to a different fragment class, and that cast runs only when the
		// owner has no default factory, so a host of the wrong class fails with ClassCastException
		// only in that case.
		when (this.type) {
			(0) -> {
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
			else -> return null
		}
	}
}
