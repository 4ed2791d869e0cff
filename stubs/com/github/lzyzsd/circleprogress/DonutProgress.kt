// Stand-in for CircleProgress's DonutProgress (com.github.lzyzsd:circleprogress 1.2.1), which is
// not served here: a ring that fills with the progress (0..100) and shows a text in its middle.
package com.github.lzyzsd.circleprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class DonutProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The donut_* XML attributes are not read, unlike the library, which takes the ring's colours,
     * widths and progress from them, so the look here is fixed.
     */
    private val density = resources.displayMetrics.density
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 10 * density; color = Color.rgb(204, 204, 204)
    }
    private val done = Paint(ring).apply { color = Color.rgb(66, 145, 241) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(66, 145, 241); textSize = 18 * density; textAlign = Paint.Align.CENTER
    }
    private val box = RectF()

    /** Percent filled, 0..100. */
    var progress: Int = 0
        set(value) { field = value.coerceIn(0, 100); invalidate() }

    /** Shown in the middle; null shows the percentage. */
    var text: String? = null
        set(value) { field = value; invalidate() }

    /** Sets the progress from its decimal text, e.g. "50". */
    fun setDonut_progress(percent: String) {
        progress = percent.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = ring.strokeWidth / 2
        box.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(box, 0f, 360f, false, ring)
        canvas.drawArc(box, -90f, progress * 3.6f, false, done)
        val shown = text ?: "$progress%"
        canvas.drawText(shown, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
