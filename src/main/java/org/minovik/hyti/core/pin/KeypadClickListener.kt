/*
 * Appends a tapped keypad button's label to the PIN field's text and stores it as the PIN or,
 * while confirming, as its confirmation, then asks the activity to refresh.
 */
package org.minovik.hyti.core.pin

import android.view.View
import android.widget.Button
import android.widget.EditText
import org.minovik.hyti.R

class KeypadClickListener(
    private val button: Button,
    private val activity: EnterPinActivity) : View.OnClickListener {

  override fun onClick(view: View) {
    val intermediateCode = activity.findViewById<EditText>(R.id.editTextPin).text.toString()
    // Input stops at six characters: "12345" plus "6" gives "123456", and any later tap is
    // ignored.
    if (intermediateCode.length < 6) {
      val newCode = intermediateCode + button.text
      if (activity.viewModel.isConfirming) {
        activity.viewModel.pinConfirmation = newCode
      } else {
        activity.viewModel.pin = newCode
      }
      activity.refresh()
    }
  }
}
