package app.service.tasks

import android.content.Intent
import android.content.IntentFilter
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.n_2
import androidx.lifecycle.u_2
import androidx.lifecycle.v_2
import androidx.lifecycle.x_2
import androidx.navigation.fragment.FragmentNavigator
import battery.monitor.BatteryTemperatureReceiver
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import s0.h_2

/**
 * Behaviour depends on kind. 0 wires a FloatingService's battery receiver and drag listener; any
 * other value handles a FragmentNavigator lifecycle update. Arguments are cast per kind, so a
 * wrong type throws ClassCastException.
 */
class DispatchCallback(
    private val target: Any,
    private val secondary: Any,
    private val extra: Any,
    private val kind: Int,
) : Function1<Object?, Unit> {
    override fun invoke(obj: Object?) {
        when (kind) {
            0 -> {
                val svc = this.target as FloatingService
                val rev = obj as BatteryTemperatureReceiver
                val params = this.secondary as WindowManager.LayoutParams
                val paramsNew = this.extra as WindowManager.LayoutParams
                svc.receiver = rev
                svc.registerReceiver(rev, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                val closeImg = svc.getFloatingView().findViewById<ImageView>(R.id.checkimg)
                // If floatingView or its floattouch child is null, no touch listener is attached
                // and the icon cannot be dragged.
                svc.floatingView?.findViewById<ImageView>(R.id.floattouch)?.let { touchView ->
                    touchView.setOnTouchListener(
                        FloatingTouchListener(
                            svc,
                            params,
                            touchView,
                            paramsNew,
                            closeImg,
                        ),
                    )
                }
            }
            else -> {
                val frag = this.target as FragmentNavigator
                val node = obj as v_2?
                val parentEntry = this.secondary as Fragment
                val entry = this.extra as h_2
                val savedIds = frag.g
                // Skip fragments that still have a pending operation
                val pending = savedIds.any { (it as Pair<*, *>).first == parentEntry.tag }
                // A null node, or a pending pair whose first matches this fragment's tag, leaves
                // the lifecycle untouched.
                if (node == null || pending) return
                val lifecycle = parentEntry.viewLifecycleOwner.lifecycle
                // The observer from frag.i is added only when d.a(n_2.CREATED) returns true.
                if ((lifecycle as x_2).d.a(n_2.CREATED)) {
                    lifecycle.a(
                        frag.i.invoke(entry) as u_2,
                    )
                }
            }
        }
    }
}
