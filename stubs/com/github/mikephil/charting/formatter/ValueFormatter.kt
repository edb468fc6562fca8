// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter (not served by a registry).
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()

    open fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormattedValue(value)
}
