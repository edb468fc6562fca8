// Stand-in for MPAndroidChart's chart components (AxisBase, XAxis, YAxis, Description): the members the app sets.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled: Boolean = true
    var textColor: Int = Color.BLACK
}

open class AxisBase : ComponentBase() {
    var valueFormatter: ValueFormatter? = null
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position: XAxisPosition = XAxisPosition.TOP
}

class YAxis : AxisBase()

class Description : ComponentBase()
