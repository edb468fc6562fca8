// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData: the data sets of a LineChart.
package com.github.mikephil.charting.data

class LineData(vararg sets: LineDataSet) {
    val dataSets: List<LineDataSet> = sets.toList()
}
