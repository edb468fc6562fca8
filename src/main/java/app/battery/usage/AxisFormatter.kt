/*
 * Formats axis labels for an MPAndroidChart chart in one of two modes, fixed by which constructor
 * runs. The log-list constructor makes each axis value an index into the logs, and the label is
 * that log's time as hours and minutes. The digit-count constructor builds a grouped DecimalFormat
 * and uses it for every formatted value.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class AxisFormatter : ValueFormatter {

    // 0: labels are log times, 1: labels are decimal values
    private val kind: Int

    constructor(digits: Int) {
        kind = 1
        setDecimalDigits(digits)
    }

    private lateinit var hours: ArrayList<BatteryLog>

    constructor(logs: ArrayList<BatteryLog>) {
        kind = 0
        hours = logs
    }

    /**
     * In time mode the axis value is truncated to an index, so 2.7 reads the log at index 2. An
     * index outside the list falls back to timestamp 0, which is the epoch shown in local time.
     */
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        if (kind != 0) return super.getAxisLabel(value, axis)
        val timestamp = hours.getOrNull(value.toInt())?.timestamp ?: 0L
        val cal = Calendar.getInstance().apply { timeInMillis = timestamp }
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.time)
    }

    /**
     * Set only by the decimal constructor; getFormattedValue reads it only in that mode.
     */
    private lateinit var formatter: DecimalFormat

    override fun getFormattedValue(value: Float): String =
        if (kind == 1) formatter.format(value.toDouble()) else super.getFormattedValue(value)

    /**
     * Builds the fraction part of the pattern: 2 digits gives ".00" and the pattern
     * "###,###,###,##0.00". Zero or negative digits give a pattern with no fraction.
     */
    fun setDecimalDigits(digits: Int) {
        val sb = StringBuffer()
        for (i in 0 until digits) {
            if (i == 0) sb.append(".")
            sb.append("0")
        }
        formatter = DecimalFormat("###,###,###,##0" + sb.toString())
    }
}
