/*
 * Closes the battery animation activity on a double tap; onDown returns true so the detector
 * reports each down event as handled.
 */
package app.alarm.support

import android.view.GestureDetector
import android.view.MotionEvent
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity

class DoubleTapExitListener(private val activity: BatteryAnimationActivity) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onDoubleTap(e: MotionEvent): Boolean {
        activity.finish()
        return true
    }
}
