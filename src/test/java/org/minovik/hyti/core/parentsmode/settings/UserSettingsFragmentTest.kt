/*
 * Robolectric test of the settings screen's two switches. openSettings goes to the settings list
 * through the navigation drawers, lays the list out and returns the switches of its first two
 * rows. stored reads the matching flags from the Preferences row in the same order. The test
 * clicks the switches, checks the store after each step, then opens settings again to check that
 * the switches show the stored values.
 */
package org.minovik.hyti.core.parentsmode.settings

import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.crosscutting.persistence.model.Preferences
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSettingsFragmentTest {

    /**
     * Returns the first two rows' switches. The clicks below show that row 0 is notifications and
     * row 1 is sound.
     */
    private fun ParentsModeActivity.openSettings(): List<Switch> {
        findViewById<NavigationView>(R.id.nav_view_top).menu.performIdentifierAction(R.id.nav_dashboard, 0)
        findViewById<NavigationView>(R.id.nav_view_bottom).menu.performIdentifierAction(R.id.nav_settings, 0)
        idle()
        val list = findViewById<RecyclerView>(R.id.recyclerViewSettings)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Both rows must be laid out, or findViewHolderForAdapterPosition returns null.
        return (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<Switch>(R.id.switchValue) }
    }

    /**
     * Returns the notify and sound flags, in the same order as the switches.
     */
    private fun stored() = store.withRealm { realm ->
        realm.where(Preferences::class.java).findFirst()!!.let { listOf(it.isNotifyEnabled, it.isSoundEnabled) }
    }

    @Test
    fun togglesAreStoredAndReadBack() {
        seed("Ann")
        val activity = enter()
        var switches = activity.openSettings()
        // A newly seeded user has both switches off.
        assertEquals(listOf(false, false), switches.map { it.isChecked })

        switches[0].performClick(); idle()
        // Each click is stored straight away, with no separate save step.
        assertEquals(listOf(true, false), stored())
        switches[1].performClick(); idle()
        switches[0].performClick(); idle()
        // Sound was turned on and notifications turned off again.
        assertEquals(listOf(false, true), stored())

        // Opening settings again rebuilds the switches, so their states must come from the store.
        switches = activity.openSettings()
        assertEquals(listOf(false, true), switches.map { it.isChecked })
    }
}
