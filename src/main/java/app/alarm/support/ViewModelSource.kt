/*
 * Returns, by mode, one of the activity's view-model inputs: 0 gives the default provider factory,
 * 1 the ViewModelStore, and any other value the default creation extras.
 */
package app.alarm.support

import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity

class ViewModelSource(
    private val activity: BatteryAnimationActivity,
    private val mode: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (mode) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
