// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not served
// here: a mask over the activity with a round hole around a target view, a title and a content
// text; it goes away on hide() or, when set, on a touch.
package uk.co.deanwild.materialshowcaseview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class MaterialShowcaseView private constructor(private val activity: Activity) : FrameLayout(activity) {

    class Builder(activity: Activity) {
        private val view = MaterialShowcaseView(activity)

        fun setTarget(target: View) = apply { view.target = target }
        fun setMaskColour(colour: Int) = apply { view.mask.color = colour }
        fun setContentText(resId: Int) = apply { view.content.setText(resId) }
        fun setTitleText(resId: Int) = apply { view.title.setText(resId) }
        fun setTitleTextColor(colour: Int) = apply { view.title.setTextColor(colour) }
        fun setContentTextColor(colour: Int) = apply { view.content.setTextColor(colour) }
        fun setDismissOnTouch(dismissOnTouch: Boolean) = apply { view.dismissOnTouch = dismissOnTouch }
        fun setListener(listener: IShowcaseListener) = apply { view.listener = listener }

        /** Adds the showcase over the activity's window and tells the listener. */
        fun show(): MaterialShowcaseView {
            (view.activity.window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The showcase appears at once, without the library's delay or fade-in, so the
            // listener hears of it before show() returns.
            view.listener?.onShowcaseDisplayed(view)
            return view
        }
    }

    private var target: View? = null
    private var dismissOnTouch = false
    private var listener: IShowcaseListener? = null
    private val mask = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(221, 0, 0, 0) }
    private val hole = Path().apply { fillType = Path.FillType.EVEN_ODD }
    private val title = TextView(activity).apply { textSize = 24f; setTextColor(Color.WHITE) }
    private val content = TextView(activity).apply { textSize = 16f; setTextColor(Color.WHITE) }
    private val texts = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        val pad = (24 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(title)
        addView(content)
    }

    init {
        setWillNotDraw(false)
        addView(texts, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Removes the showcase; the listener is told once, when it was still shown. */
    fun hide() {
        // The view is removed at once, where the library fades it out first.
        val parent = parent as? ViewGroup ?: return
        parent.removeView(this)
        listener?.onShowcaseDismissed(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val (cx, cy, r) = targetCircle() ?: return
        // The texts go below the target when it is in the upper half, else above it.
        val y = if (cy < height / 2f) cy + r else cy - r - texts.measuredHeight
        texts.layout(0, y.toInt(), width, y.toInt() + texts.measuredHeight)
    }

    override fun dispatchDraw(canvas: Canvas) {
        hole.reset()
        hole.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        targetCircle()?.let { (cx, cy, r) -> hole.addCircle(cx, cy, r, Path.Direction.CW) }
        canvas.drawPath(hole, mask)
        super.dispatchDraw(canvas)
    }

    private fun targetCircle(): Triple<Float, Float, Float>? {
        val target = target ?: return null
        val t = IntArray(2).also { target.getLocationInWindow(it) }
        val me = IntArray(2).also { getLocationInWindow(it) }
        return Triple(t[0] - me[0] + target.width / 2f, t[1] - me[1] + target.height / 2f,
            maxOf(target.width, target.height) / 2f + 12 * resources.displayMetrics.density)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dismissOnTouch && event.actionMasked == MotionEvent.ACTION_DOWN) hide()
        return true
    }
}
