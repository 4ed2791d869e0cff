/*
 * Checks the account chooser that opens once onboarding is done. Each test starts from
 * OnboardedFamily.setUp, starts the app through AppHost, clicks a card in the laid-out list and
 * follows the activity that the click starts. The kid test checks that kids mode opens and that
 * the session moves to that kid. The parent test checks that a wrong PIN keeps the PIN screen up.
 * With the right PIN, the screen's result makes the chooser start parents mode and finish.
 */
package org.minovik.hyti.core.account

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.pin.EnterPinActivity
import org.minovik.hyti.core.pin.PinPad
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With onboarding done the start opens the account chooser; a kid card opens kids mode, the parent card the PIN. */
@RunWith(RobolectricTestRunner::class)
class ChooseAccountActivityTest {

    @Before
    fun onboard() = OnboardedFamily.setUp()

    @Test
    fun startOpensChooserAndKidCardOpensKidsModeForThatKid() {
        val chooser = AppHost.start()
        assertTrue(chooser is ChooseAccountActivity)
        val list = chooser.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows: the parent and the two kids.
        assertEquals(3, list.adapter!!.itemCount)

        // Row 2 is Ben, so the session has to move from Anna to him.
        val kidsMode = AppHost.follow(clickRow(chooser, 2))
        assertTrue("on ${kidsMode.javaClass.simpleName}", kidsMode is KidsModeActivity)
        assertEquals(OnboardedFamily.ben, OnboardedFamily.app.mainRealm.withRealm { it.where(Session::class.java).findFirst()!!.kid.id })
    }

    @Test
    fun parentCardOpensParentsModeOnlyWithTheRightPin() {
        val chooser = AppHost.start()
        val pin = AppHost.follow(clickRow(chooser, 0)) as EnterPinActivity

        // "1111" is not the stored PIN; after the submit the field is cleared and shows the
        // incorrect-PIN hint.
        PinPad.type(pin, "1111")
        PinPad.submit(pin)
        assertTrue(!pin.isFinishing)
        assertEquals("", PinPad.shown(pin).text.toString())
        assertEquals(pin.getString(R.string.enterpin_incorrect_hint), PinPad.shown(pin).hint.toString())

        // Typing the four correct digits is enough to finish the screen, with no submit.
        PinPad.type(pin, OnboardedFamily.PIN)
        assertTrue(pin.isFinishing)
        // Robolectric does not pass activity results back by itself. The PIN screen's result is
        // handed to the chooser here, and the looper then runs the chooser's handling of it.
        shadowOf(chooser).receiveResult(pin.intent, shadowOf(pin).resultCode, shadowOf(pin).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ParentsModeActivity::class.java.name, shadowOf(chooser).nextStartedActivity.component!!.className)
        assertTrue(chooser.isFinishing)
    }

    private fun clickRow(activity: Activity, position: Int): Activity {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView makes no view holders until it is measured and laid out. At 1080 by 1920
        // all three rows fit, so findViewHolderForAdapterPosition finds the one asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cardView).performClick()
        // Returns the same activity so the caller can pass it straight to AppHost.follow.
        return activity
    }
}
