/*
 * Draws chart entries into the fragment's line chart as one filled line, with no values, circles,
 * description or label. The x-axis labels are formatted by AxisFormatter from the battery logs it
 * is given. All axes use the text colour resource. The line uses viewSubBackground, with the
 * fade_fill drawable below it.
 */
package app.battery.usage

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.util.ArrayList

class UsageChartUpdater(
    private val entries: ArrayList<Entry>,
    private val fragment: UsageFragment,
    private val usageItems: ArrayList<BatteryLog>
) {

    fun update() {
        // With two or fewer entries nothing is drawn and the chart keeps what it showed before.
        // Three kept readings are the fewest that get drawn.
        if (entries.size <= 2) return

        val chart = fragment.binding.lineChart

        val dataSet = LineDataSet(entries, "").apply {
            setDrawValues(false)
            color = ContextCompat.getColor(chart.context, R.color.viewSubBackground)
            valueTextColor = Color.BLACK
            setDrawValues(false)
            setDrawCircles(false)
        }

        chart.description.isEnabled = false

        dataSet.apply {
            setDrawFilled(true)
            fillDrawable = ContextCompat.getDrawable(chart.context, R.drawable.fade_fill)
            setDrawFilled(true)
        }

        val chartDataSet = arrayOf(dataSet)
        val lineData = LineData(*chartDataSet)

        chart.data = lineData

        chart.xAxis.apply {
            textColor = ContextCompat.getColor(chart.context, R.color.textColor)
            valueFormatter = AxisFormatter(usageItems)
            position = XAxis.XAxisPosition.BOTTOM
        }
        chart.axisLeft.apply {
            textColor = ContextCompat.getColor(chart.context, R.color.textColor)
        }
        chart.axisRight.apply {
            textColor = ContextCompat.getColor(chart.context, R.color.textColor)
        }

        // Touch is turned off. invalidate makes the chart redraw with the new data.
        chart.setTouchEnabled(false)
        chart.invalidate()
    }
}
