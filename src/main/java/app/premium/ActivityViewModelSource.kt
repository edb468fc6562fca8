/*
 * Returns the host activity's view-model store for kind 0, default creation extras for 1, and
 * default factory for any other kind.
 */
package app.premium

import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment

internal class ActivityViewModelSource(
    private val fragment: PremiumWeeklyAndYearlyFragment,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
