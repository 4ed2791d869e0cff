/*
 * Checks that kids mode adds a TouchBlockerView to the window manager and that reaching parents
 * mode removes it. The path goes from kids mode through the kid-name tap, the account selection
 * dialog and the PIN screen. The PIN screen's OK result is handed back to kids mode before the
 * test follows on to parents mode.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.app.Activity
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.pin.EnterPinActivity
import org.minovik.hyti.core.pin.PinPad
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class StatusBarLockdownServiceTest {

    @Test
    fun kidsModeLocksTheStatusBarAndParentsModeReleasesIt() {
        val kidsMode = KidFixture.enterKidsMode()
        assertEquals(1, statusBarBlockers())

        // The parent's row of the account selection asks for the PIN, then parents mode opens.
        kidsMode.findViewById<View>(R.id.kidNameContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val accounts = kidsMode.supportFragmentManager.findFragmentByTag("account selection") as DialogFragment
        KidFixture.tapRow(accounts.view!!.findViewById(R.id.recyclerView), 0)
        val pin = AppHost.follow(kidsMode) as EnterPinActivity
        PinPad.type(pin, OnboardedFamily.PIN)
        // Robolectric does not pass a finished activity's result back to its caller, so the OK
        // result is delivered to kids mode by hand.
        shadowOf(kidsMode).receiveResult(pin.intent, Activity.RESULT_OK, null)
        assertTrue(AppHost.follow(kidsMode) is ParentsModeActivity)
        assertEquals(0, statusBarBlockers())
    }

    /**
     * Counts the TouchBlockerView instances among the views the shadow window manager holds: 1
     * while locked, 0 once released.
     */
    private fun statusBarBlockers() =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.count { it is TouchBlockerView }
}
