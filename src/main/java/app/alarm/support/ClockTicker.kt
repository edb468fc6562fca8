/*
 * Runnable for the battery animation activity whose mode picks its job. Mode 0 finishes the
 * activity. Any other mode refreshes the time, weekday and date labels and then reposts itself on
 * the activity's handler every second, so updates continue until the callback is removed or the
 * activity ends.
 */
package app.alarm.support

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClockTicker(
    private val activity: BatteryAnimationActivity,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {

                activity.finish()
            }

            else -> {
                val timeView = activity.binding.time
                val mondayView = activity.binding.day
                val dateView = activity.binding.date
                val now = Date()

                // Locale.ENGLISH keeps day, month and AM/PM names in English whatever the device
                // language.
                val fmtTime = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                val fmtMonday = SimpleDateFormat("EEEE , ", Locale.ENGLISH)
                val fmtDate = SimpleDateFormat("dd MMM", Locale.ENGLISH)
                val timeStr = fmtTime.format(now)
                // For "07:45 PM" the space is at index 5, so the span below covers indices 6 and
                // 7, the "PM".
                val indexOfAm = timeStr.indexOf(' ')
                val spannable = SpannableString(timeStr)
                val textSizeInSp = 13f
                // AbsoluteSizeSpan takes pixels here, so 13 sp is converted using the screen's
                // scaled density.
                val textSizeInPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSizeInSp,
                    timeView.resources.displayMetrics
                ).toInt()

                // Smaller text for the AM/PM part after the space
                spannable.setSpan(
                    AbsoluteSizeSpan(textSizeInPx),
                    indexOfAm + 1,
                    timeStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                timeView.text = spannable
                mondayView.text = fmtMonday.format(now)
                dateView.text = fmtDate.format(now)

                activity.handler.postDelayed(this, 1000)
            }

        }
    }
}
