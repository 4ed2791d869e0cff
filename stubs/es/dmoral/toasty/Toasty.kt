// Stand-in for Toasty (com.github.GrenderG:Toasty 1.3.0, es.dmoral.toasty), which is not served
// here: success / error / info / warning toasts, each a real Toast on a background of its colour.
package es.dmoral.toasty

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast

object Toasty {
    private val SUCCESS = Color.parseColor("#388E3C")
    private val ERROR = Color.parseColor("#D50000")
    private val INFO = Color.parseColor("#3F51B5")
    private val WARNING = Color.parseColor("#FFA900")

    @JvmStatic @JvmOverloads
    fun success(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        custom(context, message, "\u2714", SUCCESS, duration, withIcon)

    @JvmStatic @JvmOverloads
    fun error(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        custom(context, message, "\u2716", ERROR, duration, withIcon)

    @JvmStatic @JvmOverloads
    fun info(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        custom(context, message, "\u2139", INFO, duration, withIcon)

    @JvmStatic @JvmOverloads
    fun warning(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        custom(context, message, "\u26A0", WARNING, duration, withIcon)

    /** A toast whose view is a white text on a rounded background of tint; the mark stands for the icon. */
    private fun custom(context: Context, message: CharSequence, mark: String, tint: Int, duration: Int, withIcon: Boolean): Toast {
        val toast = Toast.makeText(context, message, duration)
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        toast.view = TextView(context).apply {
            text = if (withIcon) "$mark  $message" else message
            setTextColor(Color.WHITE)
            setPadding(pad * 2, pad, pad * 2, pad)
            background = GradientDrawable().apply { setColor(tint); cornerRadius = pad * 2f }
        }
        return toast
    }
}
