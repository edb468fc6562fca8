/*
 * Supplies activity-scoped ViewModel parts for the feedback fragment as a no-argument function,
 * picked by mode.
 */
package app.feedback

import com.obbetor.devicetemperaturemonitor.presentation.feedback.FeedbackFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FeedbackViewModelProvider(
    private val fragment: FeedbackFragment,
    private val mode: Int,
) : Lambda<Any>(0), Function0<Any> {
    /**
     * Mode 0 gives the store, 1 the creation extras and any other value the factory; every call
     * needs an attached activity.
     */
    override fun invoke(): Any = when (mode) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
