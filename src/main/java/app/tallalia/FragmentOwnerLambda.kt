/*
 * Supplies the host activity's ViewModel store, default creation extras or default factory for
 * classId 0, 1 or 2, and returns the fragment itself for any other classId.
 */
package app.tallalia

import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment

class FragmentOwnerLambda(
    private val fragment: TallaLiaFragment,
    private val classId: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (this.classId) {
            0 -> this.fragment.requireActivity().viewModelStore
            1 -> this.fragment.requireActivity().defaultViewModelCreationExtras
            2 -> this.fragment.requireActivity().defaultViewModelProviderFactory
            else -> this.fragment
        }
    }


}
