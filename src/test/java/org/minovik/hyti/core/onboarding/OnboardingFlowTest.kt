/*
 * Walks a first run from the launcher icon through PIN, tours and permissions to kids mode. A
 * second test checks that a permission left ungranted keeps its screen waiting. The Screens
 * helpers drive the flow: tap clicks and idles, followAll starts every activity the app asked for
 * and returns them, and of picks the last one of a type. Results between activities are handed
 * back by hand because Robolectric does not deliver them. Waits on work that goes through Rx
 * schedulers use Screens.idleUntil.
 */
package org.minovik.hyti.core.onboarding

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.account.ChooseAccountActivity
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.core.onboarding.Screens.followAll
import org.minovik.hyti.core.onboarding.Screens.of
import org.minovik.hyti.core.onboarding.Screens.tap
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivity
import org.minovik.hyti.core.onboarding.e_tour.TourActivity
import org.minovik.hyti.core.onboarding.e_tour.TourIntroActivity
import org.minovik.hyti.core.onboarding.f_permissions.GrantPermissionsActivity
import org.minovik.hyti.core.onboarding.f_permissions.PermissionExplanationFragment
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.core.onboarding.g_pin.SetPinDuringOnboardingActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.pin.EnterPinActivity
import org.minovik.hyti.core.pin.PinPad
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A first run from the launcher icon, through the screens' own buttons, in the router's order. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {

    /**
     * Get started starts both the onboarding PIN activity and the PIN pad; the pad's result is
     * then handed back to the former.
     */
    private fun createPin(getStarted: GetStartedActivity, pin: String) {
        tap(getStarted, R.id.getStarted)
        val started = followAll()
        val setPin = started.of<SetPinDuringOnboardingActivity>()
        val enterPin = started.of<EnterPinActivity>()
        repeat(2) { PinPad.type(enterPin, pin) } // the PIN, then its confirmation; each is sent once four digits are in
        assertTrue(enterPin.isFinishing)
        Screens.returnResult(setPin, enterPin)
    }

    /**
     * True only when the container holds a PermissionExplanationFragment whose view has been
     * created; "== true" turns an empty container into false.
     */
    private fun explaining(grant: GrantPermissionsActivity) =
        grant.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let { it is PermissionExplanationFragment && it.view != null } == true

    /**
     * Copies the Settings row out of Realm before listing its granted permissions, so the returned
     * list is plain data.
     */
    private fun granted() =
        Screens.app.mainRealm.withRealm { it.copyFromRealm(it.where(Settings::class.java).findFirst()!!).grantedPermissions.toList() }

    @Test
    fun firstRunGoesFromIntroThroughPinToursAndPermissionsToKidsMode() {
        val getStarted = Screens.introToGetStarted()
        createPin(getStarted, "2468")
        // The PIN typed twice is what the account stores.
        assertEquals("2468", Screens.app.mainRealm.withRealm { it.where(Account::class.java).findFirst()!!.pin })

        // The parents-mode tour: its steps through the tabs, auto-select for the kid, then the drawer's kids-mode step.
        val parents = followAll().of<ParentsModeActivity>()
        tap(parents, R.id.buttonTourStart)
        // Each overlay tap moves the tour one step; after the fourth the auto-select screen is
        // started.
        repeat(4) { tap(parents, R.id.tourOverlay) }
        followAll().of<AutoSelectAppsActivity>()
        repeat(2) { tap(parents, R.id.tourOverlay) }
        tap(parents, R.id.drawerTourLayout)
        assertTrue(parents.isFinishing)

        // The kids-mode tour: its intro, its four pages, then "tours complete" and the choice of kids mode.
        tap(followAll().of<TourIntroActivity>(), R.id.buttonStart)
        val pager = followAll().of<TourActivity>().findViewById<ViewPager>(R.id.viewPager)
        // One tap per tour page; after the last one the permissions intro is started.
        repeat(4) { Screens.tapPage(pager) }
        val permissionsIntro = followAll().of<PermissionsIntroActivity>()
        tap(permissionsIntro, R.id.buttonKidsMode)
        // Set up, then not ready yet: on to the permissions.
        assertTrue(Screens.idleUntil { permissionsIntro.findViewById<View>(R.id.buttonSetUpDevice) != null })
        tap(permissionsIntro, R.id.buttonSetUpDevice)
        var started = followAll()

        // Permissions: the intro, then usage access, then drawing over apps, each granted in Settings.
        tap(started.of<GrantPermissionsActivity>(), R.id.buttonNext)
        // For each permission, the loop waits for its explanation and taps Next. followAll drains
        // the Settings intent that Next sends. The permission is then granted, and the loop waits
        // for the screen to finish and collects what it started next.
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
        // The explanation may have been started before or during that wait, so both lists are
        // searched.
        val explanation = (started + followAll()).of<AppLauncherExplanationActivity>()
        // The stored order follows the order the permissions were granted in.
        assertEquals(listOf("usage_stats", "draw_over_other_apps"), granted())

        tap(explanation, R.id.buttonNext)
        // Next asks for the home screen, so the started intent carries CATEGORY_HOME.
        val home = shadowOf(Screens.app).nextStartedActivity
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        // Kids mode's component has been enabled so it can answer home intents.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Screens.app.packageManager
            .getComponentEnabledSetting(ComponentName(Screens.app, KidsModeActivity::class.java)))
        // In the home chooser the user picks this app.
        assertTrue(AppHost.launch(home.setPackage(Screens.app.packageName)) is KidsModeActivity)
        // Kids mode explains the default launcher; "just once" ends onboarding, and a new start offers the accounts.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A null tour state marks onboarding as ended.
        assertEquals(null, Screens.app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.tourState })
        shadowOf(Screens.app).clearNextStartedActivities() // the device's home screen, which isn't this app
        assertTrue(AppHost.start() is ChooseAccountActivity)
    }

    @Test
    fun permissionLeftUngrantedInSettingsKeepsTheScreenOnIt() {
        createPin(Screens.introToGetStarted(), "1357")
        followAll()
        // Started straight, without the extras the earlier screens would pass.
        val grant = Screens.launch<GrantPermissionsActivity>()
        tap(grant, R.id.buttonNext)
        assertTrue(Screens.idleUntil { explaining(grant) })
        tap(grant, R.id.buttonNext)
        // The second Next opens the usage-access settings.
        val settings = shadowOf(Screens.app).nextStartedActivity
        assertEquals(ACTION_USAGE_ACCESS_SETTINGS, settings.action)

        // Back from Settings without granting: the screen waits on usage access, nothing is stored.
        shadowOf(grant).receiveResult(settings, Activity.RESULT_CANCELED, null)
        // The condition is never true, so this just runs looper and clock for 2 s, giving any
        // delayed permission check time to act.
        Screens.idleUntil(2_000) { false }
        assertFalse(grant.isFinishing)
        // Nothing else was started while waiting.
        assertEquals(null, shadowOf(Screens.app).nextStartedActivity)
        assertTrue(explaining(grant))
        assertEquals(listOf<String>(), granted())
        // Asking again opens the same permission's settings.
        tap(grant, R.id.buttonNext)
        assertEquals(ACTION_USAGE_ACCESS_SETTINGS, shadowOf(Screens.app).nextStartedActivity.action)
    }
}
