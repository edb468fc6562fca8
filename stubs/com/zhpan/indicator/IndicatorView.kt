// Stands in for IndicatorView of com.github.zhpanvip:viewpagerindicator (served only from JitPack,
// not from the registries here): a row of dots, the selected one in the checked colour, following
// a ViewPager2. Slide modes and styles other than plain circles are not drawn.
package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var normalColor = 0
    private var checkedColor = 0
    private var sliderWidth = 0f
    private var sliderHeight = 0f
    private var pageSize = 0
    var currentPosition = 0
        private set

    fun setSliderColor(normalColor: Int, checkedColor: Int) {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
    }

    fun setSliderWidth(width: Float) {
        sliderWidth = width
    }

    fun setSliderHeight(height: Float) {
        sliderHeight = height
    }

    fun setSlideMode(mode: Int) {}

    fun setIndicatorStyle(style: Int) {}

    fun setPageSize(size: Int) {
        pageSize = size
    }

    fun notifyDataChanged() {
        requestLayout()
        invalidate()
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        currentPosition = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                invalidate()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // There is no separate gap setting as in the library: each gap equals sliderWidth, so 3
        // pages at width 10 measure 10 × (3 × 2 − 1) = 50 pixels wide.
        setMeasuredDimension((sliderWidth * (pageSize * 2 - 1).coerceAtLeast(0)).toInt(), sliderHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val radius = sliderHeight / 2
        for (i in 0 until pageSize) {
            paint.color = if (i == currentPosition) checkedColor else normalColor
            canvas.drawCircle(sliderWidth * 2 * i + sliderWidth / 2, radius, radius, paint)
        }
    }
}
