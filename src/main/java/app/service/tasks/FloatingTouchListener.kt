/*
 * Drags a floating overlay window with the finger and, on release, docks it to the left or right
 * screen edge. ACTION_DOWN records the window's start position, the raw touch point and the press
 * time in service.lastUpdateTime. ACTION_MOVE offsets params by the finger's travel; after 200 ms
 * it adds the getFloatingView() target window and switches that window's drawable while the two
 * views overlap. ACTION_UP uses the same 200 ms test to tell a tap from a drag. Releasing a drag
 * over the target removes both windows and calls stopWork.
 */
package app.service.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.service.FloatingWidget
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import kotlin.math.roundToInt

/**
 * params belongs to the dragged window and paramsNew to the target window added during a drag;
 * iconView is the touched image and view is the target's image.
 */
class FloatingTouchListener(
    private val service: FloatingService,
    private val params: WindowManager.LayoutParams,
    private val iconView: ImageView,
    private val paramsNew: WindowManager.LayoutParams,
    private val view: ImageView?,
) : View.OnTouchListener {
    /**
     * Touch point and window position captured at ACTION_DOWN; each move is computed from these
     * rather than added to the last move, so rounding error does not build up.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0
    private var startY = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(
        v: View?,
        event: MotionEvent?,
    ): Boolean {
        // A null event matches no branch and falls through to else, which returns false.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // This press time is the reference point for the 200 ms tap-or-drag tests in
                // ACTION_MOVE and ACTION_UP.
                service.lastUpdateTime = System.currentTimeMillis()
                startX = params.x
                startY = params.y
                downRawX = event!!.rawX
                downRawY = event.rawY
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                try {
                    val deltaX = event!!.rawX - downRawX
                    val deltaY = event.rawY - downRawY
                    // Example: a press at rawX 300 with params.x 50, followed by a move to rawX
                    // 340.6, gives deltaX 40.6, which rounds to 41, so params.x becomes 91.
                    params.x = startX + deltaX.roundToInt()
                    params.y = startY + deltaY.roundToInt()

                    // A drag longer than a tap shows the close target
                    if ((System.currentTimeMillis() - service.lastUpdateTime) > 200) {
                        iconView.visibility = View.VISIBLE
                        try {

                            // The parent check stops the target from being added again on every
                            // later move event; addView failures are only logged, and the move
                            // carries on.
                            if (service.getFloatingView().parent == null)
                                service.windowManager?.addView(
                                    service.getFloatingView(),
                                    paramsNew
                                )
                        } catch (e: Exception) {
                            try {
                                Log.d("find", e.message.toString())
                            } catch (e: IllegalArgumentException) {
                                return true
                            }
                        }
                        try {
                            // While the two views overlap, the close drawable shows and the icon
                            // hides; otherwise the open drawable shows.
                            if (FloatingWidget.overlaps(service.floatingView, service.getFloatingView())) {
                                view?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        view.context,
                                        R.drawable.temperature_baground_close
                                    )
                                )
                                iconView.visibility = View.GONE
                            } else {
                                view?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        view.context,
                                        R.drawable.temperature_baground_open
                                    )
                                )
                                iconView.visibility = View.VISIBLE
                            }
                        } catch (e: IllegalArgumentException) {
                            return true
                        }
                    }
                    try {
                        // Applies the new x/y to the dragged window. An IllegalArgumentException,
                        // which WindowManager throws for a view that is not attached, ends
                        // handling of this event.
                        service.windowManager?.updateViewLayout(service.floatingView, params)
                    } catch (e: IllegalArgumentException) {
                        return true
                    }
                } catch (e: IllegalArgumentException) {
                    return true
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                val movedX = params.x
                // Example: with screenWidth 1080 the threshold is 540, so a release at params.x
                // 500 docks left at 0 and a release at 600 docks right.
                val thresholdX = service.screenWidth / 2

                // Snap to the nearer screen edge
                val edgeX = if (movedX < thresholdX) 0f else service.screenWidth.toFloat()

                if (edgeX == 0f) {
                    iconView.scaleX = 1f
                    params.x = 0
                } else {
                    // Docking right mirrors the icon and sets params.x from the real display width
                    // read from WindowManager, not from service.screenWidth.
                    iconView.scaleX = -1f
                    val windowManager =
                        service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                    val width = displayMetrics.widthPixels
                    params.x = width
                }


                // A release within 200 ms of the press counts as a tap: the icon stays visible and
                // no window is removed.
                if ((System.currentTimeMillis() - service.lastUpdateTime) < 200) {
                    iconView.visibility = View.GONE
                    iconView.visibility = View.VISIBLE
                } else {
                    // Releasing while the two views overlap detaches both views and calls
                    // stopWork; otherwise only the getFloatingView() view is removed. Parent checks
                    // skip views that are not attached.
                    if (FloatingWidget.overlaps(service.floatingView, service.getFloatingView())) {
                        if (service.getFloatingView().parent != null)
                            service.windowManager?.removeView(service.getFloatingView())
                        if (service.floatingView != null && service.floatingView?.parent != null)
                            service.windowManager?.removeView(service.floatingView)
                        Log.d("TAG", "onTouchbefore: ")
                        service.stopWork()
                    } else {
                        if (service.getFloatingView().parent != null)
                            service.windowManager?.removeView(service.getFloatingView())
                    }
                }
                // The docked position is applied only while the dragged window is still attached,
                // so this step is skipped after the stopWork path removed it.
                if (service.floatingView?.parent != null)
                    service.windowManager?.updateViewLayout(service.floatingView, params)
                return true
            }

            else -> return false
        }
    }
}
