/*
 * Returns, on each call, the hosting activity's view-model store (kind 0), its default creation
 * extras (kind 1) or its default factory (any other kind).
 */
package app.start.ads

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment

class ActivityViewModelSource(
    private val fragment: StartFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
