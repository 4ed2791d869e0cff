/*
 * Robolectric test of the parents mode list of kids, opened from the top navigation menu. It edits
 * a kid's name in EditKidActivity and deletes the session's kid, which moves the session to the
 * other kid. It then tries to delete the last remaining kid, which is refused with a toast. Each
 * result is checked against the Realm store through the Session's user and kid.
 */
package org.minovik.hyti.core.parentsmode.injection

import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.core.parentsmode.editkid.EditKidActivity
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ParentsModeFragmentTest {

    /**
     * Lays the list out again on every call, so the returned row reflects the list after earlier
     * edits and deletes.
     */
    private fun ParentsModeActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Names of the kids linked to the session's user. A deleted kid should no longer appear here.
     */
    private fun kidsOfParent() = store.withRealm { it.where(Session::class.java).findFirst()!!.user.kids.map { kid -> kid.name } }

    @Test
    fun editsAndDeletesKidsButKeepsTheLastOne() {
        seed("Ann", "Ben")
        val activity = enter()
        // Opens the manage accounts screen through the top navigation menu.
        activity.findViewById<NavigationView>(R.id.nav_view_top).menu.performIdentifierAction(R.id.nav_manage_accounts, 0)
        idle()

        // Edit: an empty name is refused, a new one is stored on the same kid.
        activity.row(0).performClick()
        // Tapping the first row starts EditKidActivity for kid0.
        val edit = AppHost.follow(activity) as EditKidActivity
        val name = edit.findViewById<EditText>(R.id.editTextName)
        name.setText(""); idle()
        edit.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        // An empty name is refused with the error toast, and the edit screen stays open.
        assertEquals(edit.getString(R.string.addkid_error_name), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        name.setText("Anna"); idle()
        edit.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        assertTrue(edit.isFinishing)
        // The new name is stored on the existing kid0, not on a new kid.
        assertEquals("Anna", store.withRealm { it.where(Kid::class.java).equalTo("id", "kid0").findFirst()!!.name })

        // Delete the session's kid: it leaves the parent and the store's queries, the other kid takes its place.
        activity.row(0).findViewById<View>(R.id.buttonDelete).performClick(); idle()
        // Only Ben is left under the parent.
        assertEquals(listOf("Ben"), kidsOfParent())
        // The session now points at kid1.
        assertEquals("kid1", store.withRealm { it.where(Session::class.java).findFirst()!!.kid.id })
        // kid0 is removed from the store itself, not only unlinked from the parent.
        assertEquals(0L, store.withRealm { it.where(Kid::class.java).equalTo("id", "kid0").count() })

        // Ben is now the only kid, so his delete is refused with a toast and he stays.
        activity.row(0).findViewById<View>(R.id.buttonDelete).performClick(); idle()
        assertEquals(activity.getString(R.string.parentsmode_delete_only_kid_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Ben"), kidsOfParent())
    }
}
