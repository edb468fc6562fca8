/*
 * Supplies one of the host activity's view-model pieces for a fragment, chosen by kind; any kind
 * above 4 gives the provider factory. Each call goes through requireActivity again, so it throws
 * while the fragment is detached.
 */
package app.ui.listeners

import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment

class ActivityViewModelAccessor(
    private val fragment: AnimationPreviewFragment,
    private val kind: Int // 0..2 and 3..5 -> view model store, creation extras, provider factory
) : Function0<Any> {

    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
