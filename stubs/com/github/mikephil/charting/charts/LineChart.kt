// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart: keeps the data and axes
// and draws each data set as a line (filled below when asked), with the x-axis labels at the bottom.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: LineData? = null
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val description = Description()
    private var touchEnabled = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setTouchEnabled(enabled: Boolean) { touchEnabled = enabled }

    override fun onTouchEvent(event: MotionEvent): Boolean = touchEnabled && super.onTouchEvent(event)

    /**
     * Unlike MPAndroidChart, this draws no circles, values, y-axis labels, grid lines, legend or
     * description, ignores fillDrawable and the x-axis position, and puts a label under each x of
     * the first set rather than at spaced ticks.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sets = data?.dataSets?.filter { it.entries.isNotEmpty() } ?: return
        val all = sets.flatMap { it.entries }
        val minX = all.minOf { it.x }; val maxX = all.maxOf { it.x }
        val minY = all.minOf { it.y }; val maxY = all.maxOf { it.y }
        paint.textSize = 10f * resources.displayMetrics.density
        val bottom = height - paint.textSize * 1.5f
        fun px(x: Float) = if (maxX > minX) (x - minX) / (maxX - minX) * width else width / 2f
        fun py(y: Float) = if (maxY > minY) bottom - (y - minY) / (maxY - minY) * bottom else bottom / 2f
        for (set in sets) {
            val path = Path()
            set.entries.forEachIndexed { i, e -> if (i == 0) path.moveTo(px(e.x), py(e.y)) else path.lineTo(px(e.x), py(e.y)) }
            if (set.isDrawFilledEnabled) {
                val fill = Path(path)
                fill.lineTo(px(set.entries.last().x), bottom)
                fill.lineTo(px(set.entries.first().x), bottom)
                fill.close()
                paint.style = Paint.Style.FILL
                paint.color = set.color
                paint.alpha = 80
                canvas.drawPath(fill, paint)
            }
            paint.style = Paint.Style.STROKE
            paint.color = set.color
            paint.strokeWidth = resources.displayMetrics.density
            canvas.drawPath(path, paint)
        }
        if (!xAxis.isEnabled) return
        paint.style = Paint.Style.FILL
        paint.color = xAxis.textColor
        for (e in sets.first().entries) {
            val label = xAxis.valueFormatter?.getAxisLabel(e.x, xAxis) ?: e.x.toString()
            canvas.drawText(label, px(e.x).coerceAtMost(width - paint.measureText(label)), height.toFloat() - paint.textSize / 3, paint)
        }
    }
}
