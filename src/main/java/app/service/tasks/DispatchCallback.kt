/*
 * When invoked with kind 0, takes the argument as a BatteryTemperatureReceiver, stores it on the
 * FloatingService and registers it for battery-changed broadcasts. It then attaches a
 * FloatingTouchListener to the floating view's touch image. The secondary and extra values become
 * that listener's dragged-window params and second-view params. Any other kind returns without
 * doing anything.
 */
package app.service.tasks

import android.content.Intent
import android.content.IntentFilter
import android.view.WindowManager
import android.widget.ImageView
import battery.monitor.BatteryTemperatureReceiver
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.service.FloatingService

/**
 * Behaviour depends on kind. 0 wires a FloatingService's battery receiver and drag listener.
 * Arguments are cast per kind, so a wrong type throws ClassCastException.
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
                // closeImg is looked up in getFloatingView(), which is a different view from
                // floatingView; the listener swaps closeImg's drawable while a drag is in
                // progress.
                val closeImg = svc.getFloatingView().findViewById<ImageView>(R.id.checkimg)
                // If floatingView is null or has no floattouch image, no listener is attached, but
                // the receiver registered above stays registered.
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
        }
    }
}
