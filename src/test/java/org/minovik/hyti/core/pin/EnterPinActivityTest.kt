/*
 * Checks EnterPinActivity's modes by typing on its keypad with PinPad and reading the PIN back
 * from the main realm. Every test starts from the onboarded family, whose PIN is
 * OnboardedFamily.PIN. launch passes the mode in the ARG_MODE extra as the enum's name. After each
 * entry the tests check the shown hint, whether the screen finished, its result code and the
 * stored PIN.
 */
package org.minovik.hyti.core.pin

import android.app.Activity
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The PIN modes. CREATE asks twice and stores where ENTER reads; the forgot-PIN challenge leads to CHANGE. */
@RunWith(RobolectricTestRunner::class)
class EnterPinActivityTest {

    @Before
    fun onboard() = OnboardedFamily.setUp()

    @Test
    fun createAsksTwiceRefusesAMismatchAndStoresThePinEnterChecks() {
        val create = launch(EnterPinActivity.Mode.CREATE_PIN)
        PinPad.type(create, "2468")
        // Four digits complete an entry without a submit press, and the screen then asks for the
        // same PIN again.
        assertEquals(create.getString(R.string.enterpin_confirm_hint), PinPad.shown(create).hint.toString())
        PinPad.type(create, "2460")
        assertFalse(create.isFinishing)
        // A mismatch neither finishes the screen nor changes the stored PIN.
        assertEquals(create.getString(R.string.enterpin_error_hint), PinPad.shown(create).hint.toString())
        assertEquals(OnboardedFamily.PIN, storedPin())

        // After the mismatch the PIN is typed twice more, as the first entry and its confirmation.
        PinPad.type(create, "2468")
        PinPad.type(create, "2468")
        assertTrue(create.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        assertEquals("2468", storedPin())

        val enter = launch(EnterPinActivity.Mode.ENTER_PIN)
        PinPad.type(enter, "2468")
        assertTrue(enter.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(enter).resultCode)
    }

    @Test
    fun forgotPinChallengeRefusesAWrongAnswerThenChangesThePin() {
        val enter = launch(EnterPinActivity.Mode.ENTER_PIN)
        enter.findViewById<View>(R.id.buttonForgotPin).performClick()
        val challenge = AppHost.follow(enter)
        // The challenge opens as a separate activity, not the PIN screen itself.
        assertTrue(challenge !== enter)

        PinPad.type(challenge, "3")
        assertFalse(challenge.isFinishing)
        assertEquals(challenge.getString(R.string.enterpin_forgot_pin_challenge_incorrect_hint), PinPad.shown(challenge).hint.toString())

        // The correct answer is read from the string resource, so the test follows whatever answer
        // the app ships with.
        PinPad.type(challenge, challenge.getString(R.string.enterpin_forgot_pin_default_challenge_answer))
        val change = AppHost.follow(challenge)
        assertEquals(EnterPinActivity.Mode.CHANGE_PIN.name, change.intent.getStringExtra("ARG_MODE"))
        PinPad.type(change, "8642")
        PinPad.type(change, "8642")
        assertEquals("8642", storedPin())
        // Once the change is stored, parents mode is the next activity started.
        assertEquals(ParentsModeActivity::class.java.name, shadowOf(OnboardedFamily.app).nextStartedActivity.component!!.className)
    }

    private fun launch(mode: EnterPinActivity.Mode): Activity =
        AppHost.launch(Intent(OnboardedFamily.app, EnterPinActivity::class.java).putExtra("ARG_MODE", mode.name))!!

    private fun storedPin() = OnboardedFamily.app.mainRealm.withRealm(StoredPinReader)
}
