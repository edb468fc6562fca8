/*
 * On each call, returns one object chosen by type: the host activity's ViewModelStore, its default
 * creation extras, its default factory, or otherwise the fragment itself. The activity cases call
 * requireActivity, so they throw while the fragment is detached.
 */
package app.charging.ui

import androidx.fragment.app.FragmentActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment

class FragmentViewModelProvider(val frm: ChargingFragment, val type: Int) :
    Function0<Any> {

    override fun invoke(): Any {
        val obj: Any
        val activity: FragmentActivity
        when (type) {
            0 -> {
                obj = frm.requireActivity().viewModelStore
            }

            1 -> {
                activity = frm.requireActivity()
                obj = activity.defaultViewModelCreationExtras

            }

            2 -> {
                activity = frm.requireActivity()
                obj = activity.defaultViewModelProviderFactory

            }

            else -> {
                obj = frm
            }
        }
        return obj
    }
}
