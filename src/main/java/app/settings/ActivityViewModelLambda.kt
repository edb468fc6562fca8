package app.settings

import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment

// Supplies the hosting activity's ViewModelStore, creation extras or factory; `kind` selects which.
class ActivityViewModelLambda(
    val fragment: SettingFragment,
    val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        // Any kind other than 0 or 1 yields the factory. requireActivity throws if the fragment is
        // detached.
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
