/*
 * Returns, on each call, one part of the host activity's view-model setup, chosen by kind.
 */
package app.premium

import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment

class ActivityViewModelLookup(
    private val fragment: PremiumFreeTrialFragment,
    private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        // 0 gives the store, 1 the creation extras, anything else the factory.
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
