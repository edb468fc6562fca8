/*
 * Returns, by kind, the host activity's ViewModelStore (0), default creation extras (1) or default
 * factory (any other); requireActivity throws while the fragment is unattached.
 */
package app.more

import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

class ViewModelSourceLambda(
    private val fragment: MoreFragment,
    private val kind: Int
) : Function0<Any> {
    override fun invoke(): Any {
        val fragment = fragment
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
