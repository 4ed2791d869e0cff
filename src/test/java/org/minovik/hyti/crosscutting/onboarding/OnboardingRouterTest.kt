/*
 * Runs the onboarding screens against a local backend server, so the router's login branch sees a
 * family that was set up elsewhere. The server is started before each test and the connector is
 * pointed at its URL; it is stopped after the test. The test seeds the backend through the same
 * AppApi client the app uses and grants the two special permissions on the device. It then walks
 * the screens with tap and followAll until the permissions intro and then the default-launcher
 * explanation are reached.
 */
package org.minovik.hyti.crosscutting.onboarding

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.api.AppApi
import org.minovik.hyti.connector.cottontail.model.TagDto
import org.minovik.hyti.connector.cottontail.model.TagDtoType
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.core.onboarding.Screens.followAll
import org.minovik.hyti.core.onboarding.Screens.of
import org.minovik.hyti.core.onboarding.Screens.tap
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity
import org.minovik.hyti.host.CottontailServer
import org.robolectric.RobolectricTestRunner

/** The router's login branch: a family whose kid already has apps skips picking them and goes on to the permissions. */
@RunWith(RobolectricTestRunner::class)
class OnboardingRouterTest {
    private lateinit var server: CottontailServer

    @Before fun startBackend() { server = CottontailServer(); CottontailConnector.backendUrl = server.url() }
    @After fun stopBackend() = server.stop()

    @Test
    fun loggingInWithTheKidsAppsSkipsPickingThemAndGoesOnThroughThePermissions() {
        // Another device made the account, its kid and the kid's class app on the backend.
        val auth = Screens.familyOnBackend("MOM", withKid = true)
        // blockingAwait holds the test until the server has stored the relation, so it exists
        // before the app logs in; ignoreElements drops the response items.
        auth.createService(AppApi::class.java).createKidAppRelation("kid-1", "org.khanacademy.android",
            TagDto().setType(TagDtoType.CLASS).setLabel("Khan Academy")).ignoreElements().blockingAwait()
        Screens.grantUsageAccess()
        Screens.grantDrawOverlays()

        val getStarted = Screens.introToGetStarted()
        Screens.logIn(getStarted, "mom@example.org", "secret123")
        tap(followAll().of<WhoUsesDeviceActivity>(), R.id.buttonFamily)

        // Straight to the permissions; kids mode chosen and all granted already: on to the default-launcher step.
        val intro = followAll().of<PermissionsIntroActivity>()
        tap(intro, R.id.buttonKidsMode)
        // The tap's effect is asynchronous, so the test waits for the intro to finish before
        // looking for the next screen.
        assertTrue(Screens.idleUntil { intro.isFinishing })
        followAll().of<AppLauncherExplanationActivity>()
    }
}
