/*
 * Clicks the PIN screen's digit buttons by id and then idles the main looper once, so everything
 * the clicks posted has run before the caller checks the screen.
 */
package org.minovik.hyti.core.pin

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.minovik.hyti.R
import org.robolectric.Shadows.shadowOf

/** Types on EnterPinActivity's keypad as a user does, and hands its result back to the caller. */
object PinPad {
    /**
     * Indexed by digit value, so keys[d] is the button for d.
     */
    private val keys = intArrayOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)

    fun type(pin: Activity, digits: String) {
        // A Char minus '0' gives the digit as an Int. A character outside 0–9 falls outside the
        // array and throws.
        digits.forEach { pin.findViewById<Button>(keys[it - '0']).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun submit(pin: Activity) {
        pin.findViewById<Button>(R.id.buttonSubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun shown(pin: Activity): EditText = pin.findViewById(R.id.editTextPin)
}
