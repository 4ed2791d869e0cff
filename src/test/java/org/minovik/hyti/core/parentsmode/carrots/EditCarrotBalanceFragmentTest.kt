/*
 * Robolectric tests of the parents mode carrots tab, where a parent adds or removes carrots from a
 * kid's balance. Each test opens parents mode, selects the tab at index 1 and drives the editor
 * through buttonModifyCarrots, buttonPlus, buttonMinus and contextModeButtonSubmit, idling after
 * every click. The results are then read back from the Realm store: the session kid's carrot
 * value, and the KidProgress rows written on each submit. One test also returns to kids mode and
 * checks that the new balance is shown there.
 */
package org.minovik.hyti.core.parentsmode.carrots

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.backToKidsMode
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.crosscutting.persistence.model.KidProgress
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditCarrotBalanceFragmentTest {

    /**
     * Reads the carrot balance of the session's kid. The value is worked out through the Realm
     * instance passed in.
     */
    private fun balance() = store.withRealm { it.where(Session::class.java).findFirst()!!.kid.getCarrotValue(it) }
    /**
     * Collects kid0's KidProgress values, sorted, so the check does not depend on the order they
     * were stored in. Each submitted change is expected to add one row.
     */
    private fun changes() = store.withRealm { realm ->
        realm.where(KidProgress::class.java).findAll().filter { it.kid.id == "kid0" }.map { it.value }.sorted()
    }

    @Test
    fun kidsModeShowsTheBalanceSetInParentsMode() {
        OnboardedFamily.setUp() // Anna, the session's kid, has 7 carrots
        val parents = enter(OnboardedFamily.PIN)
        // The tab at index 1 holds the carrots editor.
        parents.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select(); idle()
        // Opens the editor, adds two carrots and submits, so Anna's balance should go from 7 to 9.
        listOf(R.id.buttonModifyCarrots, R.id.buttonPlus, R.id.buttonPlus, R.id.contextModeButtonSubmit).forEach {
            parents.findViewById<View>(it).performClick(); idle()
        }
        // Leaves parents mode and returns the kids mode screen, where the balance is read.
        val kidsMode = backToKidsMode(parents)
        assertEquals("Anna", kidsMode.findViewById<TextView>(R.id.textViewKidName).text.toString())
        // The balance is shown as a whole number, "9", not "9.0".
        assertEquals("9", kidsMode.findViewById<TextView>(R.id.textViewCarrots).text.toString())
    }

    @Test
    fun addsAndRemovesCarrotsAsKidProgressChanges() {
        // A freshly seeded kid starts at zero, which is why the balance is 2.0 after the first
        // submit.
        seed("Ann")
        val activity = enter()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select(); idle()
        fun click(id: Int) { activity.findViewById<View>(id).performClick(); idle() }

        click(R.id.buttonModifyCarrots)
        // Three plus clicks and one minus click give a net change of +2.
        repeat(3) { click(R.id.buttonPlus) }
        click(R.id.buttonMinus)
        assertEquals("+2", activity.findViewById<TextView>(R.id.textViewAddedCarrots).text.toString())
        click(R.id.contextModeButtonSubmit)
        // The balance goes from 0 to 2.
        assertEquals(2.0, balance(), 0.0)
        // The first submit stores one progress row of +2.
        assertEquals(listOf(2.0), changes())

        // Minus stops at an empty balance.
        click(R.id.buttonModifyCarrots)
        // Two minus clicks take the balance from 2 down to 0.
        click(R.id.buttonMinus)
        click(R.id.buttonMinus)
        // Once the balance would go below zero, the minus button is disabled.
        assertFalse(activity.findViewById<View>(R.id.buttonMinus).isEnabled)
        click(R.id.contextModeButtonSubmit)
        // The balance is back to zero.
        assertEquals(0.0, balance(), 0.0)
        // The second submit stores a row of -2. Sorting puts it before the earlier +2.
        assertEquals(listOf(-2.0, 2.0), changes())
    }
}
