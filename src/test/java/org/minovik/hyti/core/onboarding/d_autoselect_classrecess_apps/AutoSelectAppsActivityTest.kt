/*
 * Walks the auto-select step of onboarding. Apps are installed on the Robolectric device, the
 * family logs in, and the whole-family choice opens AutoSelectAppsActivity. That activity swaps
 * fragments in one container in this order: an intro, then a scan offering recommended class apps,
 * then a grid of the remaining apps, then the same pair for recess, then a final helper page. The
 * helpers read labels by building each grid item's view from its adapter, click items by label,
 * and read the session kid's active KidAppSelection rows as (appId, type) pairs.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.support.v4.app.Fragment
import android.widget.GridView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.core.onboarding.Screens.followAll
import org.minovik.hyti.core.onboarding.Screens.of
import org.minovik.hyti.core.onboarding.Screens.tap
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.core.parentsmode.class_recess.SelectClassRecessAppsFragment
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.host.CottontailServer
import org.robolectric.RobolectricTestRunner

/** The installed apps are scanned, the catalogue's class and recess apps offered, the kid's choice stored. */
@RunWith(RobolectricTestRunner::class)
class AutoSelectAppsActivityTest {
    private lateinit var server: CottontailServer

    @Before fun startBackend() { server = CottontailServer(); CottontailConnector.backendUrl = server.url() }
    @After fun stopBackend() = server.stop()

    /**
     * The fragment occupying the container right now, or null before the first one is added.
     */
    private fun shown(screen: AutoSelectAppsActivity): Fragment? = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Logged in to the family's account with its kid, the whole family uses the device: the router opens auto-select. */
    private fun autoSelect(): AutoSelectAppsActivity {
        // MOM role and a kid on the backend, so login skips the role and add-kid steps and goes
        // straight to who uses the device.
        Screens.familyOnBackend("MOM", withKid = true)
        Screens.logIn(Screens.introToGetStarted(), "mom@example.org", "secret123")
        tap(followAll().of<WhoUsesDeviceActivity>(), R.id.buttonFamily)
        return followAll().of()
    }

    /**
     * Builds each item's view from the adapter instead of reading laid-out children, so the grid
     * needs no measuring. The order is the adapter's order.
     */
    private fun labels(grid: GridView) = (0 until grid.adapter.count).map {
        grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.appName).text.toString()
    }

    /**
     * Clicks the first item whose label matches, passing a freshly built view and its position the
     * way the grid's click listener receives them.
     */
    private fun pick(grid: GridView, label: String) {
        val position = labels(grid).indexOf(label)
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, 0L)
    }

    /**
     * Only active rows count. The result is a set, so order and duplicates don't matter.
     */
    private fun activeSelections() = Screens.app.mainRealm.withRealm { realm ->
        val kid = realm.where(Session::class.java).findFirst()!!.kid.id
        // The query names its fields kidId and active as strings, so renaming those fields breaks
        // it.
        realm.where(KidAppSelection::class.java).equalTo("kidId", kid).equalTo("active", true).findAll()
            .map { it.appId to it.type }.toSet()
    }

    @Test
    fun installedCatalogueAppsAreFoundAndStoredAsTheKidsClassAndRecessApps() {
        // On the device: a class app and a recess app of the catalogue, and an app it doesn't list.
        OnboardedFamily.install("org.khanacademy.android", "Khan Academy")
        OnboardedFamily.install("com.google.android.youtube", "YouTube")
        OnboardedFamily.install("com.example.drawing", "Drawing")
        val screen = autoSelect()
        tap(screen, R.id.buttonYes)
        tap(screen, R.id.buttonNext)

        // The scan finds the catalogue's class app and offers it, ticked; the user confirms.
        assertTrue(Screens.idleUntil { shown(screen) is SelectClassRecessAppsFragment })
        // Only the installed class app from the catalogue is offered. The unlisted app is not
        // recommended.
        assertEquals(listOf("Khan Academy"), labels(screen.findViewById(R.id.gridViewRecommendedApps)))
        tap(screen, R.id.buttonSubmit)
        // Then all other apps, where the user adds one more class app.
        val allApps = shown(screen) as AllAppsSelectionFragment
        val grid = allApps.view!!.findViewById<GridView>(R.id.gridView)
        // The all-apps grid holds the installed apps not yet chosen: the class app just confirmed
        // is left out, while the recess app still appears.
        assertEquals(listOf("Drawing", "YouTube"), labels(grid))
        pick(grid, "Drawing")
        tap(screen, R.id.button)

        // The recess scan finds the catalogue's recess app; the user confirms, adds none, passes the last page.
        assertTrue(Screens.idleUntil { shown(screen) is SelectClassRecessAppsFragment })
        assertEquals(listOf("YouTube"), labels(screen.findViewById(R.id.gridViewRecommendedApps)))
        tap(screen, R.id.buttonSubmit)
        // No wait is needed here: the all-apps page is already shown right after the submit.
        assertTrue(shown(screen) is AllAppsSelectionFragment)
        tap(screen, R.id.button)
        assertTrue(shown(screen) is AutoSelectAppsHelper)
        tap(screen, R.id.buttonNext)
        assertTrue(Screens.idleUntil { screen.isFinishing })

        // The extra app picked from the all-apps grid is stored as CLASS, just like the
        // recommended one.
        assertEquals(setOf("org.khanacademy.android" to "CLASS", "com.example.drawing" to "CLASS",
            "com.google.android.youtube" to "RECESS"), activeSelections())
        // Finishing the step leads on to the permissions intro.
        followAll().of<PermissionsIntroActivity>()
    }
}
