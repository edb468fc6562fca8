package app.ads

import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import kotlin.jvm.internal.Lambda

// Supplies the activity's ViewModel store, creation extras or factory, chosen by kind
class ActivityViewModelSupplier(
    val fragment: OnboardingNewFragment,
    val kind: Int
) : Lambda<Any>(0), () -> Any {

    /**
     * Kind 0 yields the store, kind 1 the creation extras, and any other kind the factory.
     */
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
