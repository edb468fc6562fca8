/*
 * Supplies either the ViewModelStore or the default CreationExtras of a lazily resolved owner, the
 * two inputs a view-model lookup needs alongside a factory. Each invoke reads ownerLazy.value, so
 * the owner is resolved on the first call, whichever type runs.
 */
package app.listeners

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

// Even types return the owner's store, odd types its default creation extras
class ViewModelStoreFunction(val ownerLazy: Lazy<*>, val type: Int) : Lambda<Any?>(0), Function0<Any?> {

  override fun invoke(): Any? {
    // Only 0, 2, 4, 6 and 8 return the store. The else branch catches every other value, so type
    // 10 or -2 returns creation extras even though it is even.
    when (this.type) {
			(0) -> {
				return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
			}
			(1) -> {
				val owner: ViewModelStoreOwner = (ownerLazy.value as ViewModelStoreOwner)
				// An owner without a default factory gets CreationExtras.Empty instead of null, so
				// the extras branches always return a value.
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			}
			(2) -> {
				return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
			}
			(3) -> {
				val owner: ViewModelStoreOwner = (ownerLazy.value as ViewModelStoreOwner)
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			}
			(4) -> {
				return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
			}
			(5) -> {
				val owner: ViewModelStoreOwner = (ownerLazy.value as ViewModelStoreOwner)
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			}
			(6) -> {
				return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
			}
			(7) -> {
				val owner: ViewModelStoreOwner = (ownerLazy.value as ViewModelStoreOwner)
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			}
			(8) -> {
				return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
			}
			else -> {
				val owner: ViewModelStoreOwner = (ownerLazy.value as ViewModelStoreOwner)
				return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			}
		}
  }
}
