/*
 * A Robolectric test that follows the installed-apps path from the class and recess tab. It opens
 * the tab at index 2, goes through the FAB menu into AppsOnDeviceActivity, picks Paint in its grid
 * and submits. It then checks the stored KidAppSelection row and the class grid in kids mode.
 * AppHost.follow is used after each click that starts an activity, to get that activity.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import android.support.design.widget.TabLayout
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
import org.minovik.hyti.core.kidsmode.KidsModeAppsFragment
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.backToKidsMode
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.robolectric.RobolectricTestRunner

/** An app on the device, selected for the kid as a class app, is stored and shows in the kid's kids mode. */
@RunWith(RobolectricTestRunner::class)
class AppsOnDeviceActivityTest {

    @Test
    fun appOnTheDeviceSelectedAsClassShowsInTheKidsGrid() {
        // Sets up the onboarded family, whose kid Anna already has Reader, as the final grid
        // shows.
        OnboardedFamily.setUp()
        // Paint is installed but not yet selected for anyone, so it should be offered.
        OnboardedFamily.install("com.example.paint", "Paint")
        val parents = enter(OnboardedFamily.PIN)
        // The tab at index 2 is the class and recess tab.
        parents.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select(); idle()
        // The FAB opens its menu; "on device" lists the installed apps the kid doesn't have yet.
        parents.findViewById<View>(R.id.classRecessFAB).performClick(); idle()
        parents.findViewById<View>(R.id.appsOnDeviceFab).performClick(); idle()
        // Returns the activity that the last click launched from parents mode.
        val onDevice = AppHost.follow(parents) as AppsOnDeviceActivity

        val grid = onDevice.findViewById<GridView>(R.id.gridView)
        val labels = (0 until grid.adapter.count).map {
            grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.appName).text.toString()
        }
        // Reader is already the kid's, so it must not be offered. The labels are given as the
        // failure message.
        assertFalse(labels.toString(), "Reader" in labels)
        val paint = labels.indexOf("Paint")
        // Selects Paint through the adapter's own view, the way a tap on the grid would.
        grid.performItemClick(grid.adapter.getView(paint, null, grid), paint, 0L); idle()
        // Submitting stores the selection and closes the screen.
        onDevice.findViewById<View>(R.id.button).performClick(); idle()
        assertTrue(onDevice.isFinishing)
        // Looks up the stored type of Paint for Anna. It should have been stored once, as a class
        // app.
        val stored = store.withRealm { realm ->
            realm.where(KidAppSelection::class.java).equalTo("kidId", OnboardedFamily.anna).equalTo("appId", "com.example.paint")
                    .findAll().map { it.type }
        }
        assertEquals(listOf("CLASS"), stored)

        val kidsMode = backToKidsMode(parents)
        // Takes the first KidsModeAppsFragment in kids mode as the class grid.
        val classGrid = kidsMode.supportFragmentManager.fragments.filterIsInstance<KidsModeAppsFragment>()[0]
                .view!!.findViewById<GridView>(R.id.gridView)
        // The labels are sorted because the grid's order is not what is being tested.
        assertEquals(listOf("Paint", "Reader"), (0 until classGrid.adapter.count).map {
            classGrid.adapter.getView(it, null, classGrid).findViewById<TextView>(R.id.appName).text.toString()
        }.sorted())
    }
}
