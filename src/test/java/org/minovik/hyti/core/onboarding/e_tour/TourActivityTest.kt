package org.minovik.hyti.core.onboarding.e_tour

import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.core.onboarding.Screens.followAll
import org.minovik.hyti.core.onboarding.Screens.of
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The kids-mode tour: four pages tapped through, its state stored so a later start comes back to it. */
@RunWith(RobolectricTestRunner::class)
class TourActivityTest {

    private fun tapPage(pager: ViewPager) {
        val now = SystemClock.uptimeMillis()
        val touch = shadowOf(pager).onTouchListener
        touch.onTouch(pager, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        touch.onTouch(pager, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 105f, 102f, 0))
        Screens.idleUntil { true }
    }

    private fun tourState() = Screens.app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.tourState }

    @Test
    fun tourIsStoredAndLeadsOnToThePermissions() {
        // Get started: the family's placeholder account, with a kid and its class apps.
        Screens.tap(Screens.introToGetStarted(), R.id.getStarted)
        followAll()
        val tour = Screens.launch<TourActivity>()
        assertEquals(Settings.Tour.KIDS_MODE_TOUR.name, tourState())
        val pager = tour.findViewById<ViewPager>(R.id.viewPager)
        repeat(3) { tapPage(pager) }
        assertEquals(3, pager.currentItem)
        tapPage(pager)
        followAll().of<PermissionsIntroActivity>()

        // A new start goes back to where onboarding stands: the tour.
        assertTrue(AppHost.start() is TourActivity)
    }
}
