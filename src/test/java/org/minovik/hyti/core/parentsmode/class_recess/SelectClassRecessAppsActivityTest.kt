/*
 * Robolectric tests that drive the parents-mode screens for picking a kid's class apps, then check
 * what is stored and shown. The first test seeds two installed apps and one kid and picks Reader
 * as a class app. It checks the stored selection and the blocker's verdicts, then reopens the
 * picker twice to unselect the app and save again. The second test sends store-page lookups to a
 * local server and seeds a selection with an app that is not installed. It checks that a recycled
 * grid cell keeps its newer app's name after a late store answer. idle() drains pending
 * main-thread work between steps.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.waitFor
import org.minovik.hyti.crosscutting.appblocker.AppBlocker
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.host.StorePageServer
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectClassRecessAppsActivityTest {

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so without this
     * the holder lookup at position 0 would be null and the !! would throw.
     */
    private fun View.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun appSelectedAsClassIsStoredAndAllowedForTheKid() {
        OnboardedFamily.install("com.example.reader", "Reader")
        OnboardedFamily.install("com.example.game", "Game")
        seed("Ann")
        val parents = enter()

        // The kid has no apps yet, so returning to kids mode asks for class apps first.
        val rows = parents.findViewById<RecyclerView>(R.id.recyclerViewReturnToKidsMode)
        rows.layOut()
        // Position 0 is the row the test expects to open class app selection while the kid has no
        // apps.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val select = AppHost.follow(parents) as SelectClassRecessAppsActivity

        val grid = select.findViewById<GridView>(R.id.gridViewOtherApps)
        // Labels are read from freshly built cells, so finding Reader's index does not depend on
        // install order.
        val labels = (0 until grid.adapter.count).map {
            grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.appName).text.toString()
        }
        val reader = labels.indexOf("Reader")
        grid.performItemClick(grid.adapter.getView(reader, null, grid), reader, 0L); idle()
        // Once an app is selected, the submit button must reach a contrast of at least 4.5.
        assertTrue(Screens.contrast(select.findViewById(R.id.buttonSubmit)) >= 4.5)
        select.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        assertTrue(select.isFinishing)
        // Only active rows for kid0 count. Pairing appId with type makes a wrong type fail the
        // equality as well.
        val stored = store.withRealm { realm ->
            realm.where(KidAppSelection::class.java).equalTo("kidId", "kid0").equalTo("active", true).findAll().map { it.appId to it.type }
        }
        assertEquals(listOf("com.example.reader" to "CLASS"), stored)

        // In kids mode the kid may now open the class app, and still not an app never selected.
        val blocker = AppBlocker(parents.application, store)
        // The asserted results are false for the selected class app and true for a package that
        // was never selected.
        assertFalse(blocker.evaluatePackage("com.example.reader"))
        assertTrue(blocker.evaluatePackage("com.example.other"))

        // Reopened from the class and recess tab: unselected and saved, it is not pre-selected the
        // next time, and saving then leaves it off (once the blocked app's screen above has opened).
        AppHost.settle(parents, 300)
        parents.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select(); idle()
        val tabs = parents.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager
                .findFragmentById(R.id.classRecessAppsFragmentContainer)!!.view!!.findViewById<TabLayout>(R.id.tabLayout)
        // On the first pass (chosen 1) the recommended grid holds the one stored app, and clicking
        // it unselects it. On the second pass (chosen 0) the grid is empty. Both saves must leave
        // no active rows.
        for (chosen in listOf(1, 0)) {
            tabs.getTabAt(2)!!.select()
            val again = AppHost.follow(parents) as SelectClassRecessAppsActivity
            val picked = again.findViewById<GridView>(R.id.gridViewRecommendedApps)
            assertEquals(chosen, picked.adapter.count)
            if (chosen == 1) picked.performItemClick(picked.adapter.getView(0, null, picked), 0, 0L)
            again.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
            // This counts active rows for every kid, so a leftover selection for anyone fails the
            // test.
            assertEquals(0L, store.withRealm { it.where(KidAppSelection::class.java).equalTo("active", true).count() })
        }
    }

    @Test
    fun aRecycledCellKeepsItsNewAppsNameWhenTheStoreAnswersForTheAppBefore() {
        val pages = StorePageServer()
        // Store lookups go to the local server. The finally block stops the server even when an
        // assertion fails.
        PlayStoreMetaService.storePageUrl = pages.pageUrl()
        try {
            // The kid's class apps: one installed, one that is not, whose name comes from the store.
            OnboardedFamily.install("com.example.reader", "Reader")
            seed("Ann")
            store.withRealm { realm -> realm.executeTransaction {
                listOf("com.example.reader", "com.example.gone").forEach {
                    realm.copyToRealmOrUpdate(KidAppSelection.create("kid0", it, ActivityKind.CLASS, it))
                }
            } }
            val parents = enter()
            parents.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select(); idle()
            parents.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager
                    .findFragmentById(R.id.classRecessAppsFragmentContainer)!!.view!!
                    .findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
            val grid = (AppHost.follow(parents) as SelectClassRecessAppsActivity).findViewById<GridView>(R.id.gridViewRecommendedApps)
            fun View.name() = findViewById<TextView>(R.id.appName).text.toString()
            val names = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).name() }
            val reader = names.indexOf("Reader")
            // The first name that is not Reader belongs to the app that is not installed, whatever
            // text it shows while loading.
            val gone = names.indexOfFirst { it != "Reader" }

            // The grid scrolls: the cell that asked the store for the missing app now shows the reader.
            val cell = grid.adapter.getView(gone, null, grid)
            // Passing cell as the convert view imitates scrolling: the cell that asked the store
            // about the missing app is rebound to Reader.
            grid.adapter.getView(reader, cell, grid)
            // A fresh cell asks for the missing app again, so the test can see when the store's
            // name arrives.
            val probe = grid.adapter.getView(gone, null, grid)
            waitFor("the store's answer") { probe.name() == "Gone" }
            // The extra wait and idle() give any late answer to the first request time to reach
            // cell.
            Thread.sleep(200); idle()
            // The recycled cell must still show Reader, not the store's name for the app it showed
            // before.
            assertEquals("Reader", cell.name())
        } finally {
            pages.stop()
        }
    }
}
