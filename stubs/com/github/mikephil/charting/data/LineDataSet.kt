// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet: the entries and how the line is drawn.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

class LineDataSet(val entries: List<Entry>, val label: String) {
    var color: Int = Color.rgb(140, 234, 255)
    var valueTextColor: Int = Color.BLACK
    var fillDrawable: Drawable? = null
    /**
     * Stored only: this stub's LineChart draws no values or circles and ignores fillDrawable.
     */
    var isDrawValuesEnabled = true
        private set
    var isDrawCirclesEnabled = true
        private set
    var isDrawFilledEnabled = false
        private set

    fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }

    fun setDrawCircles(enabled: Boolean) { isDrawCirclesEnabled = enabled }

    fun setDrawFilled(enabled: Boolean) { isDrawFilledEnabled = enabled }
}
