/*
 * Drives the onboarding login screen under Robolectric against a local CottontailServer. One test
 * registers a new account and follows the who-uses-device choice on to app picking. The other
 * submits a wrong password and checks that nothing is stored. Each test starts a fresh server
 * before it runs and stops it after, pointing CottontailConnector at the new URL, so backend state
 * never carries from one test to the next. Screens helpers open the intro, collect started
 * activities and idle the looper until the asynchronous login work settles.
 */
package org.minovik.hyti.core.onboarding.a_c_login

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
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivity
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.host.CottontailServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Registering and logging in from onboarding, against the backend stand-in, then who uses the device. */
@RunWith(RobolectricTestRunner::class)
class HytiLoginOrRegisterActivityTest {
    private lateinit var server: CottontailServer

    /**
     * The URL is set before any screen is launched, so every request made during the test goes to
     * this server.
     */
    @Before fun startBackend() { server = CottontailServer(); CottontailConnector.backendUrl = server.url() }
    @After fun stopBackend() = server.stop()

    /**
     * Fills both fields, then taps the login button. Here the same button both registers and logs
     * in, depending on how the screen was reached.
     */
    private fun submit(screen: HytiLoginOrRegisterActivity, email: String, password: String) {
        type(screen, R.id.usernameText, email)
        type(screen, R.id.passwordText, password)
        tap(screen, R.id.login)
    }

    /**
     * Copies the first Session out of Realm so its fields stay readable outside the withRealm
     * block. The !! fails the test if no session was stored.
     */
    private fun session() = Screens.app.mainRealm.withRealm { it.copyFromRealm(it.where(Session::class.java).findFirst()!!) }

    @Test
    fun registeringStoresTheAccountAndTheFamilyChoiceLeadsToPickingApps() {
        val getStarted = Screens.introToGetStarted()
        // Opens the register variant through the navigation service rather than by tapping a
        // button.
        getStarted.onboardingNavigationService.navigateOnboarding(getStarted, "ACTION_REGISTER", false)
        val register = followAll().of<HytiLoginOrRegisterActivity>()
        submit(register, "mom@example.org", "secret123")
        // Registration is asynchronous, so the test idles until the screen finishes before it
        // reads the stored session and settings.
        assertTrue(Screens.idleUntil { register.isFinishing })
        assertEquals("mom@example.org", session().user.username)
        assertTrue(Screens.app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.isLoggedIn })

        // Registered: who uses the device; the family answer is stored and leads on to picking apps.
        val who = followAll().of<WhoUsesDeviceActivity>()
        tap(who, R.id.buttonFamily)
        assertFalse(session().user.isLocked)
        // The app-picking screen is only checked as the next started intent. It is never launched.
        assertEquals(AutoSelectAppsActivity::class.java.name, shadowOf(Screens.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordShowsTheScreensErrorAndStaysThere() {
        val getStarted = Screens.introToGetStarted()
        tap(getStarted, R.id.buttonLogin)
        val login = followAll().of<HytiLoginOrRegisterActivity>()
        submit(login, "nobody@example.org", "wrongpass1")
        // The toast text is compared literally, so rewording the app's message breaks this check.
        assertTrue(Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Email Address or Password is Incorrect" })
        assertFalse(login.isFinishing)
        // A failed login must leave isLoggedIn false. The Settings row must already exist, or the
        // !! fails.
        assertFalse(Screens.app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.isLoggedIn })
    }
}
