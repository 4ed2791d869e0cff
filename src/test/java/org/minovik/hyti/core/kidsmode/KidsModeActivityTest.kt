/*
 * Checks kids mode for the family seeded by OnboardedFamily.setUp. enterKidsModeAs picks a kid row
 * in the chooser and waits for the pager's adapter. The tests then read the kid's name, carrots
 * and app labels from the views. Launching an app must arm blocking, which is read from the Flags
 * row. The name tap opens an account dialog that switches to a new kids-mode instance for another
 * kid. A home start with no last launch stored must record one and offer the accounts.
 */
package org.minovik.hyti.core.kidsmode

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.crosscutting.persistence.model.Flags
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Kids mode shows the picked kid's class and recess apps and carrots, launches an app with blocking armed, switches kid. */
@RunWith(RobolectricTestRunner::class)
class KidsModeActivityTest {

    @Before
    fun onboard() = OnboardedFamily.setUp()

    @Test
    fun showsTheKidsAppsAndCarrotsAndLaunchesAnAppWithBlockingArmed() {
        // Row 1 is Anna.
        val kidsMode = enterKidsModeAs(1)
        assertEquals("Anna", kidsMode.findViewById<TextView>(R.id.textViewKidName).text.toString())
        assertEquals("7", kidsMode.findViewById<TextView>(R.id.textViewCarrots).text.toString())
        // Two pages, class then recess, each listing the labels given in OnboardedFamily.
        assertEquals(listOf(listOf("Reader"), listOf("Game")), pages(kidsMode).map { labels(it) })
        // Blocking is off until an app is launched from kids mode.
        assertFalse(blockingArmed())

        val grid = pages(kidsMode)[0].view!!.findViewById<GridView>(R.id.gridView)
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // The launch goes through background work, so the test waits until an activity start is
        // queued.
        OnboardedFamily.idleUntil { shadowOf(OnboardedFamily.app).peekNextStartedActivity() != null }
        assertEquals(OnboardedFamily.ANNA_CLASS, shadowOf(OnboardedFamily.app).nextStartedActivity.component!!.packageName)
        // After the launch the Flags row has isPinned set.
        assertTrue(blockingArmed())
    }

    @Test
    fun tappingTheNameSwitchesToAnotherKid() {
        val kidsMode = enterKidsModeAs(1)
        kidsMode.findViewById<View>(R.id.kidNameContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (kidsMode as KidsModeActivity).supportFragmentManager.findFragmentByTag("account selection") as DialogFragment
        // Row 2 of the dialog's list is Ben.
        clickRow(dialog.view!!.findViewById(R.id.recyclerView), 2)

        val switched = AppHost.follow(kidsMode)
        assertTrue(switched is KidsModeActivity)
        // The switch starts a new KidsModeActivity rather than reusing the old one.
        assertTrue(switched !== kidsMode)
        OnboardedFamily.idleUntil { switched.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        assertEquals("Ben", switched.findViewById<TextView>(R.id.textViewKidName).text.toString())
        // Ben's recess page is empty because he has only a class app.
        assertEquals(listOf(listOf("Maths"), listOf<String>()), pages(switched).map { labels(it) })
    }

    @Test
    fun kidsModeAtTheEndOfOnboardingMarksItDoneAndOffersTheAccounts() {
        // Without a last launch time, the store looks as if onboarding has not yet been finished.
        OnboardedFamily.app.mainRealm.withRealm { realm ->
            realm.executeTransaction { realm.where(Settings::class.java).findFirst()!!.lastLaunchTime = null }
        }
        // A HOME intent limited to this package, as the system sends when this app answers as the
        // home screen.
        val kidsMode = AppHost.launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(OnboardedFamily.app.packageName))!!
        OnboardedFamily.idleUntil { (kidsMode as KidsModeActivity).supportFragmentManager.findFragmentByTag("account selection") != null }
        // Kids mode records the launch time before it offers the accounts.
        assertTrue(OnboardedFamily.app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.lastLaunchTime != null })
        assertTrue((kidsMode as KidsModeActivity).supportFragmentManager.findFragmentByTag("account selection") != null)
    }

    private fun enterKidsModeAs(row: Int): Activity {
        val chooser = AppHost.start()
        clickRow(chooser.findViewById(R.id.recyclerView), row)
        val kidsMode = AppHost.follow(chooser)
        assertTrue("on ${kidsMode.javaClass.simpleName}", kidsMode is KidsModeActivity)
        // The pager gets its adapter only after background work, so tests read pages after this
        // wait.
        OnboardedFamily.idleUntil { kidsMode.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        return kidsMode
    }

    private fun pages(kidsMode: Activity): List<KidsModeAppsFragment> =
        (kidsMode as KidsModeActivity).supportFragmentManager.fragments.filterIsInstance<KidsModeAppsFragment>()

    private fun labels(page: KidsModeAppsFragment): List<String> {
        val grid = page.view!!.findViewById<GridView>(R.id.gridView)
        // Builds each cell through the adapter's getView instead of reading the grid's children,
        // so labels come out even for cells that were never laid out.
        return (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.appName).text.toString() }
    }

    /**
     * Assumes the Flags row exists; !! throws otherwise.
     */
    private fun blockingArmed() = OnboardedFamily.app.mainRealm.withRealm { it.where(Flags::class.java).findFirst()!!.isPinned }

    private fun clickRow(list: RecyclerView, position: Int) {
        // Same measure and layout as in the chooser test, so the row's view holder exists before
        // the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cardView).performClick()
    }
}
