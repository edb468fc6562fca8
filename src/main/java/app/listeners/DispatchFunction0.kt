/*
 * Resolves a ViewModelStoreOwner by calling one of several producer objects, chosen by type, and
 * casting its result.
 */
package app.listeners

import androidx.lifecycle.ViewModelStoreOwner
import app.charging.ui.FragmentViewModelProvider
import app.home.ActivityViewModelSource
import app.tallalia.FragmentOwnerLambda
import temperature.callbacks.FragmentStoreLambda
import kotlin.jvm.internal.Lambda

// type selects which of the merged lambda bodies runs on target
class DispatchFunction0(val target: Any, val type: Int) : Lambda<Any?>(0), Function0<Any?> {

  override fun invoke(): Any? {
    // Types 0 to 3 and 5 each expect target to be a different producer class, and a target of the
    // wrong class throws ClassCastException. Type 4 and any other value return null.
    when (this.type) {
			(0) -> {
				return (target as ViewModelSource).invoke() as ViewModelStoreOwner
			}
			(1) -> {
				return (target as FragmentViewModelProvider).invoke() as ViewModelStoreOwner
			}
			(2) -> {
				return (target as ActivityViewModelSource).invoke() as ViewModelStoreOwner
			}
			(3) -> {
				return (target as FragmentOwnerLambda).invoke() as ViewModelStoreOwner
			}
			(5) -> {
				return (target as FragmentStoreLambda).invoke() as ViewModelStoreOwner
			}
			else -> return null
		}
  }
}
