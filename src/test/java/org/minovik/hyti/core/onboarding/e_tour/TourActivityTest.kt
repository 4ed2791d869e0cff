package org.minovik.hyti.core.onboarding.e_tour

import android.support.v4.view.ViewPager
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

/** The kids-mode tour: four pages tapped through, its state stored so a later start comes back to it. */
@RunWith(RobolectricTestRunner::class)
class TourActivityTest {

    private fun tourState() = Screens.app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.tourState }

    @Test
    fun tourIsStoredAndLeadsOnToThePermissions() {
        // Get started: the family's placeholder account, with a kid and its class apps.
        Screens.tap(Screens.introToGetStarted(), R.id.getStarted)
        followAll()
        val tour = Screens.launch<TourActivity>()
        assertEquals(Settings.Tour.KIDS_MODE_TOUR.name, tourState())
        val pager = tour.findViewById<ViewPager>(R.id.viewPager)
        repeat(3) { Screens.tapPage(pager) }
        assertEquals(3, pager.currentItem)
        Screens.tapPage(pager)
        followAll().of<PermissionsIntroActivity>()

        // A new start goes back to where onboarding stands: the tour.
        assertTrue(AppHost.start() is TourActivity)
    }
}
