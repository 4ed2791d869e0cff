/*
 * Checks the kids-mode tour without a backend. The get-started button sets up a local account with
 * a kid, and the test writes one class app and one recess app for that kid straight into Realm
 * before launching TourActivity. It then checks four things: the stored tour state, the contrast
 * of the app names on the pager's two grid pages, the tap-through to the permissions intro, and
 * that AppHost.start() resumes at the tour afterwards.
 */
package org.minovik.hyti.core.onboarding.e_tour

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.GridView
import android.widget.TextView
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
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner

/** The kids-mode tour: four pages tapped through, its state stored so a later start comes back to it. */
@RunWith(RobolectricTestRunner::class)
class TourActivityTest {

    /**
     * Reads the stored tour marker. The Settings row itself must exist, or the !! fails.
     */
    private fun tourState() = Screens.app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.tourState }

    @Test
    fun tourIsStoredAndLeadsOnToThePermissions() {
        // Get started: the family's placeholder account with a kid, given a class and a recess app.
        Screens.tap(Screens.introToGetStarted(), R.id.getStarted)
        followAll()
        // Both selections are written in one transaction. The kid id comes from the session
        // created by get-started, so this must run after followAll.
        Screens.app.mainRealm.withRealm { realm -> realm.executeTransaction {
            val kid = realm.where(Session::class.java).findFirst()!!.kid.id
            realm.copyToRealm(KidAppSelection.create(kid, "com.example.reader", ActivityKind.CLASS, "Reader"))
            realm.copyToRealm(KidAppSelection.create(kid, "com.example.game", ActivityKind.RECESS, "Game"))
        } }
        val tour = Screens.launch<TourActivity>()
        assertEquals(Settings.Tour.KIDS_MODE_TOUR.name, tourState())
        val pager = tour.findViewById<ViewPager>(R.id.viewPager)
        // The class and the recess page show the kid's apps with names that can be read.
        val grids = (0 until pager.childCount).mapNotNull { pager.getChildAt(it).findViewById<GridView>(R.id.gridView) }
        assertEquals(2, grids.size)
        grids.forEach {
            val name = it.adapter.getView(0, null, it).findViewById<TextView>(R.id.appName)
            // 4.5 is the usual minimum contrast ratio for body text, measured here against the
            // grid's parent view.
            assertTrue(Screens.contrast(name, it.parent as View) >= 4.5)
        }
        // Three taps move from page 0 to page 3, the last page. The fourth tap leaves the tour.
        repeat(3) { Screens.tapPage(pager) }
        assertEquals(3, pager.currentItem)
        Screens.tapPage(pager)
        followAll().of<PermissionsIntroActivity>()

        // A new start goes back to where onboarding stands: the tour.
        assertTrue(AppHost.start() is TourActivity)
    }
}
