/*
 * Exercises parents mode through ParentsModeEntry. seed() writes a finished onboarding with a
 * parent and kids into Realm, and enter() goes through the account chooser and PIN pad. The first
 * test checks that each tab and drawer item shows the expected fragment or starts the expected
 * activity, that the kid spinner switches the session's kid, and that a drawer kid row heads back
 * to kids mode. The second starts with the parents-mode tour pending, steps through its overlay
 * and checks that the tour is stored as seen, so a later entry shows no tour. idle() after each
 * action runs posted main-looper work before the assertion.
 */
package org.minovik.hyti.core.parentsmode

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeDialog
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceFragment
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessFragment
import org.minovik.hyti.core.parentsmode.class_recess.SelectClassRecessAppsActivity
import org.minovik.hyti.core.parentsmode.injection.ParentsModeFragment
import org.minovik.hyti.core.parentsmode.settings.UserSettingsFragment
import org.minovik.hyti.core.parentsmode.subscription.SubscriptionActivity
import org.minovik.hyti.core.parentsmode.time.CarrotRatioFragment
import org.minovik.hyti.core.parentsmode.tour.ParentsTourView
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ParentsModeActivityTest {

    /**
     * The class of the fragment currently in the container. The !! fails the test if none is
     * shown.
     */
    private fun ParentsModeActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.javaClass
    /**
     * Pops the next started intent and returns its target class name, or null if none is queued.
     * Each call consumes one intent, so starts are read in the order they happened.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    @Test
    fun tabsDrawerItemsKidSpinnerAndKidsModeRow() {
        // Two kids, stored as kid0 and kid1. kid0 becomes the session's kid.
        seed("Ann", "Ben")
        val activity = enter()

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tab i must show the i-th class in the list below, so reordering the tabs means
        // reordering the list.
        assertEquals(4, tabs.tabCount)
        listOf(ParentsModeDialog::class.java, EditCarrotBalanceFragment::class.java,
                ClassRecessFragment::class.java, CarrotRatioFragment::class.java).forEachIndexed { i, type ->
            tabs.getTabAt(i)!!.select()
            idle()
            assertEquals(type, activity.shown())
        }

        val top = activity.findViewById<NavigationView>(R.id.nav_view_top).menu
        val bottom = activity.findViewById<NavigationView>(R.id.nav_view_bottom).menu
        // performIdentifierAction runs the menu item's handler directly, as a drawer tap would.
        bottom.performIdentifierAction(R.id.nav_settings, 0); idle()
        assertEquals(UserSettingsFragment::class.java, activity.shown())
        top.performIdentifierAction(R.id.nav_manage_accounts, 0); idle()
        assertEquals(ParentsModeFragment::class.java, activity.shown())
        top.performIdentifierAction(R.id.nav_dashboard, 0); idle()
        // The dashboard item shows the same fragment as the fourth tab.
        assertEquals(CarrotRatioFragment::class.java, activity.shown())
        bottom.performIdentifierAction(R.id.nav_subscribe, 0); idle()
        // Subscription is a separate activity, so it is checked as a started intent rather than as
        // a fragment.
        assertEquals(SubscriptionActivity::class.java.name, nextStarted())
        // No parent name yet: connect asks to log in or register first.
        top.performIdentifierAction(R.id.nav_connect, 0); idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertEquals(HytiLoginOrRegisterActivity::class.java.name, nextStarted())

        // The spinner switches the session's kid, and the screen goes back to the dashboard.
        val spinner = activity.findViewById<Spinner>(R.id.spinnerKid)
        // Calls the listener directly with position 1, the second kid (kid1), bypassing the
        // spinner's own selection.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1L); idle()
        assertEquals("kid1", store.withRealm { it.where(Session::class.java).findFirst()!!.kid.id })
        // The bottom bar is visible again, as it is on the dashboard.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottomBar).visibility)

        // A kid row of the drawer returns to kids mode; with no apps yet it asks for them first.
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerViewReturnToKidsMode)
        // Measured and laid out by hand at 600×1200 so that a view holder exists for position 0.
        // Without this, findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 600, 1200)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        // Row 0 is kid0, so tapping it switches the session back from kid1.
        assertEquals("kid0", store.withRealm { it.where(Session::class.java).findFirst()!!.kid.id })
        // seed gives the kids no app selections, so the app selection screen opens first.
        assertEquals(SelectClassRecessAppsActivity::class.java.name, nextStarted())
    }

    @Test
    fun tourOverlayStepsThroughTheTabsOnceAndIsStoredAsSeen() {
        // Onboarding stopped at the parents-mode tour: the start resumes it, in tour mode.
        seed("Ann")
        // Marks the parents-mode tour as pending before the first start.
        store.withRealm(SetParentsModeTour)
        // With the tour pending, the start lands directly in parents mode, without the chooser and
        // PIN that enter() goes through.
        val activity = AppHost.start() as ParentsModeActivity
        val intro = activity.findViewById<View>(R.id.tourIntroOverlay)
        val overlay = activity.findViewById<ParentsTourView>(R.id.tourOverlay)
        assertEquals(View.VISIBLE, intro.visibility)

        activity.findViewById<View>(R.id.buttonTourStart).performClick(); idle()
        assertEquals(View.GONE, intro.visibility)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Each of the first three overlay taps selects the next tab: 1, 2, 3.
        for (step in 1..3) {
            overlay.performClick(); idle()
            assertEquals(step, tabs.selectedTabPosition)
        }
        // Step 3 leads on to the app auto-selection once, then the tour goes on to its last step.
        overlay.performClick(); idle()
        // The fourth tap starts auto-selection once. The next two taps reach the tour's end, where
        // the overlay hides and the drawer step shows.
        assertTrue(nextStarted()!!.endsWith("AutoSelectAppsActivity"))
        overlay.performClick(); idle()
        overlay.performClick(); idle()
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.drawerTourLayout).visibility)
        activity.findViewById<View>(R.id.drawerTourLayout).performClick(); idle()
        assertTrue(nextStarted()!!.endsWith("TourIntroActivity"))
        // Tapping the drawer step starts the tour intro and finishes parents mode.
        assertTrue(activity.isFinishing)

        // Seen: the next start goes through the accounts and the PIN, and the tour doesn't come back.
        assertEquals(null, store.withRealm { it.where(Settings::class.java).findFirst()!!.tourState })
        val again = enter()
        assertEquals(View.GONE, again.findViewById<View>(R.id.tourIntroOverlay).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.tourOverlay).visibility)
    }
}
