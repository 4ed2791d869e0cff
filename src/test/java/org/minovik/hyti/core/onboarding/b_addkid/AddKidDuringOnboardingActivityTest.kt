/*
 * Covers the add-kid step reached when an account without kids logs in during onboarding.
 * details() seeds such an account on the backend, logs in and picks the mom role. It then lands on
 * the EditKidActivity opened by AddKidDuringOnboardingActivity, with the female gender already
 * tapped. One test fills in name, age and colour and checks the stored Kid, the session's kid and
 * the account's kid list. The other leaves the name empty and checks the refusal. details() also
 * sets the addKid field, which later receives the editor's result.
 */
package org.minovik.hyti.core.onboarding.b_addkid

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.core.onboarding.Screens.followAll
import org.minovik.hyti.core.onboarding.Screens.of
import org.minovik.hyti.core.onboarding.Screens.tap
import org.minovik.hyti.core.onboarding.Screens.type
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity
import org.minovik.hyti.core.onboarding.a_intro.SelectRoleActivity
import org.minovik.hyti.core.parentsmode.editkid.EditKidActivity
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.host.CottontailServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDate

/** Logging in to an account without kids: the family role, then the kid's gender, name, age and colour, stored on the account. */
@RunWith(RobolectricTestRunner::class)
class AddKidDuringOnboardingActivityTest {
    private lateinit var server: CottontailServer
    /**
     * Set by details(). The first test returns the editor's result to it before checking what was
     * stored.
     */
    private lateinit var addKid: AddKidDuringOnboardingActivity

    @Before fun startBackend() { server = CottontailServer(); CottontailConnector.backendUrl = server.url() }
    @After fun stopBackend() = server.stop()

    /** Logged in to an account that has no kid and no role yet: the role chosen, then the add-kid step at the details of a girl. */
    private fun details(): EditKidActivity {
        // A null role and withKid = false give an account with neither, so after login onboarding
        // asks for the role first.
        Screens.familyOnBackend(null, withKid = false)
        Screens.logIn(Screens.introToGetStarted(), "mom@example.org", "secret123")
        val role = followAll().of<SelectRoleActivity>()
        tap(role, R.id.buttonMom)
        assertEquals(Account.Role.MOM.name, Screens.app.mainRealm.withRealm { it.where(Session::class.java).findFirst()!!.user.role })
        assertTrue(Screens.idleUntil { role.isFinishing })
        // followAll returns every activity started so far. Both the add-kid host and the editor it
        // opened are picked out of this same list.
        val started = followAll()
        addKid = started.of()
        val edit = started.of<EditKidActivity>()
        tap(edit, R.id.buttonFemale)
        return edit
    }

    private fun kids() = Screens.app.mainRealm.withRealm { it.copyAllFromRealm(it.where(Kid::class.java).findAll()) }

    @Test
    fun kidIsStoredOnTheAccountAndBecomesTheSessionsKid() {
        val edit = details()
        type(edit, R.id.editTextName, "Mia")
        tap(edit, R.id.ageFive)
        tap(edit, R.id.buttonColorTeal)
        tap(edit, R.id.buttonSubmit)
        assertTrue(edit.isFinishing)
        Screens.returnResult(addKid, edit)

        val kid = kids().single()
        assertEquals("Mia", kid.name)
        assertEquals(Kid.Gender.FEMALE.name, kid.gender)
        // Age five is stored as a birthday exactly five years before today, kept as LocalDate's
        // ISO text.
        assertEquals(LocalDate.now().minusYears(5).toString(), kid.birthday)
        val session = Screens.app.mainRealm.withRealm { it.copyFromRealm(it.where(Session::class.java).findFirst()!!) }
        assertEquals(kid.id, session.kid.id)
        // The kid must be linked both as the session's current kid and as the only entry in the
        // account's kids list.
        assertEquals(listOf(kid.id), session.user.kids.map { it.id })
        // Once the kid is added, onboarding goes on to ask who uses the device.
        followAll().of<WhoUsesDeviceActivity>()
    }

    @Test
    fun kidWithoutANameIsRefused() {
        val edit = details()
        tap(edit, R.id.ageFive)
        tap(edit, R.id.buttonColorTeal)
        tap(edit, R.id.buttonSubmit)
        // The expected text comes from the string resource, so this check follows any change to
        // its wording.
        assertEquals(edit.getString(R.string.addkid_error_name), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        // Nothing is written when the name is missing.
        assertTrue(kids().isEmpty())
    }
}
