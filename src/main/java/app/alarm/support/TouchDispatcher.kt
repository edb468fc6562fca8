/*
 * A touch listener whose mode decides both the type that target is cast to and what a touch does.
 * Mode 0 feeds every event to a GestureDetector and always consumes it. Modes 1 to 3 each check on
 * a fragment whether do-not-disturb policy access is granted. If it is not, they put a freshly
 * inflated message layout with a debounced action button into that fragment's dialog, show it and
 * consume the touch. Any other mode leaves the event unhandled.
 */
package app.alarm.support

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.util.ViewExtensions
import app.tallalia.CleaningFinishedAction
import app.listeners.BatteryFragmentFunction0
import app.more.FragmentAction
import app.temperature.DebouncedClickListener
import com.obbetor.devicetemperaturemonitor.databinding.MessagePort
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

class TouchDispatcher(
    private val target: Any,
    private val mode: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                val instance = BatteryAnimationActivity.activeInstance
                (target as GestureDetector).onTouchEvent(e)
                return true
            }

            1 -> {
                // These casts throw ClassCastException if target's type does not match the mode.
                val fragment = target as BatteryFragment
                // Only a present manager that reports access as not granted shows the dialog; a
                // null manager falls through and leaves the touch unconsumed.
                if (fragment.notificationManager != null && fragment.notificationManager?.isNotificationPolicyAccessGranted == false) {
                    val dialogBinding = MessagePort.inflate(fragment.layoutInflater)
                    (dialogBinding.actionButton).setOnClickListener(
                        DebouncedClickListener(600L, BatteryFragmentFunction0(fragment, 6))
                    )
                    // The sheet's content is replaced on each qualifying touch, and nothing
                    // happens if the lazy value is null.
                    fragment.brightnessSheetLazy.value?.apply {
                        setContentView(dialogBinding.root)
                    }
                    fragment.brightnessSheetLazy.value?.show()
                    return true
                }
                return false
            }

            2 -> {
                val fragment = target as CleaningFinishedFragment
                // A null manager makes this comparison false, so the touch is not consumed.
                if (fragment.notificationManager?.isNotificationPolicyAccessGranted == false) {
                        // Failures while inflating or showing the dialog are only logged, and the
                        // touch is still reported as consumed.
                        try {
                            val dialogBinding = MessagePort.inflate(fragment.layoutInflater)
                            (dialogBinding.actionButton).setOnClickListener(
                                DebouncedClickListener(600L, CleaningFinishedAction(fragment, 4))
                            )

                            fragment.loadingDialogLazy.apply {
                                setContentView(dialogBinding.root)
                            }
                            fragment.loadingDialogLazy.show()
                        }catch (ex:Throwable){
                            ViewExtensions.logError("tag", ex)
                        }

                    return true
                }
                return false
            }

            3 -> {
                val fragment = target as MoreFragment
                if (!fragment.notificationManager.isNotificationPolicyAccessGranted) {

                    val dialogBinding = MessagePort.inflate(fragment.layoutInflater)
                    (dialogBinding.actionButton).setOnClickListener(
                        DebouncedClickListener(600L, FragmentAction(fragment, 5))
                    )
                    fragment.adDialog.value?.apply {
                        setContentView(dialogBinding.root)
                    }
                    fragment.adDialog.value?.show()
                    return true
                }
                return false
            }

            else -> return false
        }
    }
}
