// Stand-in for MaterialTapTargetPrompt (uk.co.samstewart:materialtaptargetprompt), which is not
// served here: a prompt drawn over the activity, a coloured circle around a target view with a
// primary and a secondary text; tapping the target (or, with auto-dismiss, anywhere) removes it.
package uk.co.samstewart.materialtaptargetprompt

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

class MaterialTapTargetPrompt private constructor(private val builder: Builder) : View(builder.activity) {

    class Builder(internal val activity: Activity) {
        internal var target: View? = null
        internal var primaryText: CharSequence? = null
        internal var secondaryText: CharSequence? = null
        internal var autoDismiss = true
        internal var backgroundColour = Color.argb(244, 63, 81, 181)
        internal var textGravity = Gravity.START
        internal var maxTextWidth = (280 * activity.resources.displayMetrics.density).toInt()
        internal val primary = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 22 * activity.resources.displayMetrics.scaledDensity }
        internal val secondary = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(179, 255, 255, 255); textSize = 18 * activity.resources.displayMetrics.scaledDensity }

        fun setTarget(target: View) = apply { this.target = target }
        fun setPrimaryText(resId: Int) = apply { primaryText = activity.getString(resId) }
        fun setSecondaryText(resId: Int) = apply { secondaryText = activity.getString(resId) }
        fun setAutoDismiss(autoDismiss: Boolean) = apply { this.autoDismiss = autoDismiss }
        fun setBackgroundColour(colour: Int) = apply { backgroundColour = colour }
        fun setTextGravity(gravity: Int) = apply { textGravity = gravity }
        fun setMaxTextWidth(dimenRes: Int) = apply { maxTextWidth = activity.resources.getDimensionPixelSize(dimenRes) }
        fun setPrimaryTextColour(colour: Int) = apply { primary.color = colour }
        fun setSecondaryTextColour(colour: Int) = apply { secondary.color = colour }
        fun setPrimaryTextTypeface(typeface: Typeface?) = apply { primary.typeface = typeface }
        fun setSecondaryTextTypeface(typeface: Typeface?) = apply { secondary.typeface = typeface }
        fun setPrimaryTextSize(dimenRes: Int) = apply { primary.textSize = activity.resources.getDimension(dimenRes) }
        fun setSecondaryTextSize(dimenRes: Int) = apply { secondary.textSize = activity.resources.getDimension(dimenRes) }

        /** Adds the prompt over the activity's window; null when no target was set. */
        fun show(): MaterialTapTargetPrompt? {
            if (target == null) return null
            return MaterialTapTargetPrompt(this).also {
                (activity.window.decorView as ViewGroup).addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.backgroundColour }
    private val focal = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(96, 255, 255, 255) }
    private var cx = 0f
    private var cy = 0f
    private var focalRadius = 0f

    /** Removes the prompt from the window. */
    fun finish() {
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onDraw(canvas: Canvas) {
        val target = builder.target ?: return
        val t = IntArray(2).also { target.getLocationInWindow(it) }
        val me = IntArray(2).also { getLocationInWindow(it) }
        cx = t[0] - me[0] + target.width / 2f
        cy = t[1] - me[1] + target.height / 2f
        focalRadius = maxOf(target.width, target.height) / 2f + 8 * resources.displayMetrics.density
        val width = minOf(builder.maxTextWidth, this.width - 2 * focalRadius.toInt()).coerceAtLeast(1)
        val align = if (Gravity.getAbsoluteGravity(builder.textGravity, layoutDirection) and Gravity.RIGHT == Gravity.RIGHT)
            Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
        val texts = listOfNotNull(builder.primaryText?.let { StaticLayout(it, builder.primary, width, align, 1f, 0f, false) },
            builder.secondaryText?.let { StaticLayout(it, builder.secondary, width, align, 1f, 0f, false) })
        val textHeight = texts.sumOf { it.height }
        val left = (cx - width / 2f).coerceIn(0f, (this.width - width).toFloat().coerceAtLeast(0f))
        val top = if (cy > height / 2f) cy - focalRadius - textHeight else cy + focalRadius
        val corners = listOf(left to top, left + width to top, left to top + textHeight, left + width to top + textHeight)
        val outer = corners.maxOf { (x, y) -> Math.hypot((x - cx).toDouble(), (y - cy).toDouble()) }.toFloat()
        canvas.drawCircle(cx, cy, outer + focalRadius / 2, fill)
        canvas.drawCircle(cx, cy, focalRadius, focal)
        canvas.save()
        canvas.translate(left, top)
        texts.forEach { it.draw(canvas); canvas.translate(0f, it.height.toFloat()) }
        canvas.restore()
    }

    /** A tap on the target finishes the prompt and goes on to the target; elsewhere it is kept. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val onTarget = Math.hypot((event.x - cx).toDouble(), (event.y - cy).toDouble()) <= focalRadius
        if (event.actionMasked == MotionEvent.ACTION_DOWN && (onTarget || builder.autoDismiss)) finish()
        return !onTarget
    }
}
