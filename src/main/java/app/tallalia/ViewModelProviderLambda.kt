/*
 * Supplies the host activity's ViewModel store, creation extras or factory by kind, so view models
 * are scoped to the activity; requireActivity throws IllegalStateException when the fragment is
 * not attached.
 */
package app.tallalia

import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment

class ViewModelProviderLambda(private val fragment: CleaningFinishedFragment, private val kind: Int) : Function0<Any> {
    override operator fun invoke(): Any {
        return when (kind) {
            0 -> {
                fragment.requireActivity().viewModelStore
            }

            1 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }

            else -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }

}
