// Stand-in for betterpickers' RadialTimePickerDialogFragment (com.code-troopers.betterpickers
// 3.1.0), which is not served here: a dialog fragment that picks a time of day (24-hour) with
// the platform's TimePickerDialog and hands it to the listener.
package com.codetroopers.betterpickers.radialtimepicker

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment

class RadialTimePickerDialogFragment : DialogFragment() {

    fun interface OnTimeSetListener {
        fun onTimeSet(dialog: RadialTimePickerDialogFragment, hourOfDay: Int, minute: Int)
    }

    private var listener: OnTimeSetListener? = null
    private var hour = 0
    private var minute = 0
    private var doneText: String? = null
    private var cancelText: String? = null
    private var themeResId = 0

    fun setOnTimeSetListener(listener: OnTimeSetListener) = apply { this.listener = listener }

    fun setStartTime(hourOfDay: Int, minute: Int) = apply { hour = hourOfDay; this.minute = minute }

    fun setDoneText(text: String) = apply { doneText = text }

    fun setCancelText(text: String) = apply { cancelText = text }

    fun setThemeCustom(styleResId: Int) = apply { themeResId = styleResId }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = TimePickerDialog(requireContext(), themeResId, { _, h, m ->
            listener?.onTimeSet(this, h, m)
        }, hour, minute, true)
        doneText?.let { dialog.setButton(DialogInterface.BUTTON_POSITIVE, it, dialog) }
        cancelText?.let { dialog.setButton(DialogInterface.BUTTON_NEGATIVE, it, dialog) }
        return dialog
    }
}
