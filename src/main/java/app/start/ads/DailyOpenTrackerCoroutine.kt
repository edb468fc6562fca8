/*
 * Decides whether this open falls on a different calendar day from the previous one. It counts
 * distinct days in DaysCount, sets old_user_new_day, then stores the current open time for the
 * next call.
 */
package app.start.ads

import android.content.Context
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import java.util.Calendar
import java.util.Date

fun StartFragment.trackDailyOpen() {
    // A missing time defaults to now, so the first open counts as the same day; when prefs is
    // null, nothing is read and nothing is saved.
    val previousAppOpenTime = prefs?.let {
        it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            .getLong("PreviousAppOpenDate", System.currentTimeMillis())
    }
    var isSameDay = true
    if (previousAppOpenTime != null) {
        try {
            val previousDate = Date(previousAppOpenTime)
            val currentDate = Date(System.currentTimeMillis())
            // Both times are truncated to local midnight. For example, 23:50 and 00:10 the next
            // day give different midnights, so isSameDay becomes false.
            val calPrevious = Calendar.getInstance().apply {
                time = previousDate
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            val calCurrent = Calendar.getInstance().apply {
                time = currentDate
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            isSameDay = calPrevious == calCurrent
        } catch (e: Exception) {
            // a failed comparison counts as the same day
        }
    }

    if (!isSameDay) {
        val daysCount = prefs?.let {
            it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                .getInt("DaysCount", 1)
        }
        daysCount?.let {
            // DaysCount reads as 1 when absent, so the first new day stores 2.
            prefs?.save(it.plus(1), "DaysCount")
        }
        prefs?.save(true, "old_user_new_day")

    } else {
        prefs?.save(false, "old_user_new_day")
    }
    prefs?.save(System.currentTimeMillis(), "PreviousAppOpenDate")
}
