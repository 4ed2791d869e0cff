// Stand-in for TimeDurationPicker (mobi.upod:time-duration-picker 1.1.3), which is not served
// here: a duration picker view, here an hours and a minutes wheel, that reports each change.
package mobi.upod.timedurationpicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker

class TimeDurationPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Told the new duration, in milliseconds, after each change by the user. */
    fun interface OnDurationChangedListener {
        fun onDurationChanged(view: TimeDurationPicker, duration: Long)
    }

    private val hours = NumberPicker(context).apply { minValue = 0; maxValue = 23 }
    private val minutes = NumberPicker(context).apply { minValue = 0; maxValue = 59 }
    private var listener: OnDurationChangedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(hours)
        addView(minutes)
        val changed = NumberPicker.OnValueChangeListener { _, _, _ -> listener?.onDurationChanged(this, getDuration()) }
        hours.setOnValueChangedListener(changed)
        minutes.setOnValueChangedListener(changed)
    }

    fun setOnDurationChangeListener(listener: OnDurationChangedListener?) {
        this.listener = listener
    }

    /** The duration shown, in milliseconds. */
    fun getDuration(): Long = (hours.value * 60L + minutes.value) * 60_000L

    fun setDuration(millis: Long) {
        // Seconds are dropped and the duration is held between zero and 23 hours 59 minutes in
        // this stub; the library's picker, in its default mode, also takes seconds.
        val totalMinutes = (millis / 60_000L).coerceIn(0L, 23L * 60 + 59)
        hours.value = (totalMinutes / 60).toInt()
        minutes.value = (totalMinutes % 60).toInt()
    }
}
