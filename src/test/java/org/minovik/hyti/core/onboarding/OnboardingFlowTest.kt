package org.minovik.hyti.core.onboarding

import android.content.ComponentName
import android.content.Intent
import android.app.Activity
import android.content.pm.PackageManager
import android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.core.onboarding.Screens.followAll
import org.minovik.hyti.core.onboarding.Screens.of
import org.minovik.hyti.core.onboarding.Screens.tap
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity
import org.minovik.hyti.core.onboarding.a_intro.IntroActivity
import org.minovik.hyti.core.onboarding.f_permissions.GrantPermissionsActivity
import org.minovik.hyti.core.onboarding.f_permissions.PermissionExplanationFragment
import org.minovik.hyti.core.onboarding.g_pin.SetPinDuringOnboardingActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity
import org.minovik.hyti.core.pin.EnterPinActivity
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A first run from the launcher icon, through the screens' own buttons, in the router's order. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {

    private val keys = intArrayOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)

    private fun createPin(getStarted: GetStartedActivity, pin: String) {
        tap(getStarted, R.id.getStarted)
        val started = followAll()
        val setPin = started.of<SetPinDuringOnboardingActivity>()
        val enterPin = started.of<EnterPinActivity>()
        repeat(2) { // the PIN, then its confirmation; each is sent once four digits are in
            pin.forEach { digit -> tap(enterPin, keys[digit - '0']) }
        }
        assertTrue(enterPin.isFinishing)
        Screens.returnResult(setPin, enterPin)
    }

    private fun explaining(grant: GrantPermissionsActivity) =
        grant.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let { it is PermissionExplanationFragment && it.view != null } == true

    private fun granted() =
        Screens.app.mainRealm.withRealm { it.copyFromRealm(it.where(Settings::class.java).findFirst()!!).grantedPermissions.toList() }

    @Test
    fun firstRunGoesFromIntroThroughPinAndPermissionsToKidsMode() {
        val getStarted = Screens.introToGetStarted()
        createPin(getStarted, "2468")
        assertEquals("2468", Screens.app.mainRealm.withRealm { it.where(Account::class.java).findFirst()!!.pin })

        // Permissions: the intro, then usage access, then drawing over apps, each granted in Settings.
        var started = followAll()
        tap(started.of<GrantPermissionsActivity>(), R.id.buttonNext)
        for (granting in listOf(Screens::grantUsageAccess, Screens::grantDrawOverlays)) {
            val grant = started.of<GrantPermissionsActivity>()
            assertTrue(Screens.idleUntil { explaining(grant) })
            tap(grant, R.id.buttonNext)
            followAll()
            granting()
            assertTrue(Screens.idleUntil { grant.isFinishing })
            started = followAll()
        }
        // All granted: the restarted screen goes on to the default-launcher step by itself.
        Screens.idleUntil { started.last().isFinishing }
        val explanation = (started + followAll()).of<AppLauncherExplanationActivity>()
        assertEquals(listOf("usage_stats", "draw_over_other_apps"), granted())

        tap(explanation, R.id.buttonNext)
        val home = shadowOf(Screens.app).nextStartedActivity
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Screens.app.packageManager
            .getComponentEnabledSetting(ComponentName(Screens.app, KidsModeActivity::class.java)))
        // In the home chooser the user picks this app.
        assertTrue(AppHost.launch(home.setPackage(Screens.app.packageName)) is KidsModeActivity)
    }

    @Test
    fun permissionLeftUngrantedInSettingsKeepsTheScreenOnIt() {
        createPin(Screens.introToGetStarted(), "1357")
        val grant = followAll().of<GrantPermissionsActivity>()
        tap(grant, R.id.buttonNext)
        assertTrue(Screens.idleUntil { explaining(grant) })
        tap(grant, R.id.buttonNext)
        val settings = shadowOf(Screens.app).nextStartedActivity
        assertEquals(ACTION_USAGE_ACCESS_SETTINGS, settings.action)

        // Back from Settings without granting: the screen waits on usage access, nothing is stored.
        shadowOf(grant).receiveResult(settings, Activity.RESULT_CANCELED, null)
        Screens.idleUntil(2_000) { false }
        assertFalse(grant.isFinishing)
        assertEquals(null, shadowOf(Screens.app).nextStartedActivity)
        assertTrue(explaining(grant))
        assertEquals(listOf<String>(), granted())
        // Asking again opens the same permission's settings.
        tap(grant, R.id.buttonNext)
        assertEquals(ACTION_USAGE_ACCESS_SETTINGS, shadowOf(Screens.app).nextStartedActivity.action)
    }
}
