/*
 * Draws a pie chart: an orange disc with a green wedge that starts at the top and sweeps clockwise
 * in proportion to the value given to setPercentage. Every constructor calls init because the
 * paints and rect are lateinit and onDraw needs them.
 */
package org.minovik.hyti.core.kidsmode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import org.minovik.hyti.R

class PercentView : View {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private lateinit var paint: Paint
    private lateinit var bgPaint: Paint
    private lateinit var rect: RectF
    private var percentage: Float = 0.toFloat()

    private fun init() {
        paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.green)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        bgPaint = Paint()
        bgPaint.color = ContextCompat.getColor(context, R.color.orange)
        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.FILL

        rect = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        // The bounds are a square of the view's width, so height is ignored and the disc's
        // diameter equals the width.
        rect.set(0f, 0f, width + 0f, width + 0f)

        canvas.drawArc(rect, -90f, 360f, true, bgPaint)
        if (percentage != 0f) {
            canvas.drawArc(rect, -90f, 360f * percentage, true, paint)
        }
    }

    fun setPercentage(percentage: Float) {
        // Input is on a 0 to 100 scale: 75 is stored as 0.75 and drawn as a 270-degree sweep.
        this.percentage = percentage / 100
        invalidate()
    }
}
