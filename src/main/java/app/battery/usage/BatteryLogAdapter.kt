/*
 * Shows per-app usage rows in a RecyclerView, each with an icon, a name, a formatted time and a
 * share of maxValue. The adapter keeps its own list of stats. addItems swaps that list and the
 * denominator together, then redraws every row. onCreateViewHolder looks up the row's child views
 * by id and throws if one is absent. The holder keeps a reference back to the adapter, so binding
 * reads the current maxValue through it.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.ProviderFactory
import app.listeners.BatteryAppStats
import android.view.View
import androidx.viewbinding.ViewBindings
import kotlin.math.roundToLong
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * maxValue is the denominator for every row's percentage. It is mutable so addItems can change it
 * without building a new adapter.
 */
class BatteryLogAdapter(mList: ArrayList<BatteryAppStats>,val context: Context,var maxValue:Long) : RecyclerView.Adapter<BatteryLogViewHolder>() {
    val items = ArrayList<BatteryAppStats>()
    /**
     * items is a separate list, so later changes to the list passed as mList do not reach the
     * adapter.
     */
    init {
        items.clear()
        items.addAll(mList)
    }

    fun addItems(list: ArrayList<BatteryAppStats>, total: Long) {
        items.clear()
        items.addAll(list)
        maxValue = total
        // A full redraw is needed because the shared denominator may change, which makes every
        // visible percentage stale and not only the rows that moved.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BatteryLogViewHolder, position: Int) {
        val usageModel = items[position]
        val binding = holder.binding
        (binding.tertiary as ImageFilterView).setImageDrawable(usageModel.appIcon)
        (binding.quaternary as TextView).text=usageModel.appName
        // When screenTime is null, both the time and the percentage view are cleared for this
        // row. The percentage is screenTime / maxValue * 100, truncated. For example, 30,000 of
        // 120,000 shows "25 %".
        usageModel.screenTime?.let {
            // Milliseconds are rounded to whole seconds. For example, 3,725,400 ms gives 3,725 s,
            // which is 1 hour with 125 s left, then 2 minutes with 5 s left.
            var totalSeconds = (it/1000.0).roundToLong()

            // Convert total seconds to hours, minutes, and seconds
            val hours = TimeUnit.SECONDS.toHours(totalSeconds)
            if (hours > 0) {
                totalSeconds -= TimeUnit.HOURS.toSeconds(hours)
            }
            val minutes = if (totalSeconds > 0) TimeUnit.SECONDS.toMinutes(totalSeconds) else 0L
            val seconds = totalSeconds - (if (minutes > 0) TimeUnit.MINUTES.toSeconds(minutes) else 0L)

            // Determine the appropriate string format
            val totalTimeFormatted = when {
                // With hours present, seconds are dropped, so the example above reads "01 hr:02
                // min". Below an hour, 95,600 ms becomes 96 s and reads "01 min:36 sec".
                hours > 0 -> String.format("%02d hr:%02d min", hours, minutes)
                else -> String.format("%02d min:%02d sec", minutes, seconds)
            }

            (binding.secondary as TextView).text=totalTimeFormatted

            (binding.extra as TextView).text= (((it.toFloat()/holder.adapter.maxValue)*100).toInt()).toString() +" %"
        } ?: run {
            (binding.secondary as TextView).text = ""
            (binding.extra as TextView).text = ""
        }



    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatteryLogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_usage, parent, false)
        // Id of the child view being resolved, reported when it is missing
        var missingId = R.id.appUsageTime
        // Each lookup sets missingId first, so the first view found null leaves its id in place
        // for the exception message below.
        val timeText = ViewBindings.findChildViewById<View>(view, R.id.appUsageTime) as TextView?
        if (timeText != null) {
            missingId = R.id.usageChartCard
            // The chart card and the info layout are only checked for presence; neither is passed
            // on to the holder.
            if ((ViewBindings.findChildViewById<View>(view, R.id.usageChartCard) as CardView?) != null) {
                missingId = R.id.appUsageIcon
                val iconView = ViewBindings.findChildViewById<View>(view, R.id.appUsageIcon) as ImageFilterView?
                if (iconView != null) {
                    missingId = R.id.appUsageInfo
                    if ((ViewBindings.findChildViewById<View>(view, R.id.appUsageInfo) as LinearLayout?) != null) {
                        missingId = R.id.appUsageName
                        val nameText = ViewBindings.findChildViewById<View>(view, R.id.appUsageName) as TextView?
                        if (nameText != null) {
                            missingId = R.id.appUsagePercent
                            val percentText = ViewBindings.findChildViewById<View>(view, R.id.appUsagePercent) as TextView?
                            if (percentText != null) {
                                val layout = view as ConstraintLayout
                                // The holder gets this adapter, so onBindViewHolder reads maxValue
                                // through holder.adapter and sees the value set by the latest
                                // addItems.
                                return BatteryLogViewHolder(this,
                                    ProviderFactory(layout, timeText, iconView, nameText, percentText, 7)
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child is null; the message names that view's resource.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
