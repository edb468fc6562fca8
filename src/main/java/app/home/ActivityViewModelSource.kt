/*
 * Returns, by kind, the host activity's view model store (0), creation extras (1) or provider
 * factory (2), or else the fragment itself, read afresh on each call.
 */
package app.home

import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment

class ActivityViewModelSource(val fragment: HomeFragment, val kind: Int) : Function0<Any> {
    override fun invoke(): Any =  when (kind) {
        0 -> {
            fragment.requireActivity().viewModelStore
        }

        1 -> {
            fragment.requireActivity().defaultViewModelCreationExtras
        }

        2 -> {
            fragment.requireActivity().defaultViewModelProviderFactory
        }

        else -> {
            fragment
        }
    }
}
