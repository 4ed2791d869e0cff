package org.minovik.hyti.crosscutting.onboarding

import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.ApiClientFactory
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.api.AppApi
import org.minovik.hyti.connector.cottontail.api.KidApi
import org.minovik.hyti.connector.cottontail.api.UserApi
import org.minovik.hyti.connector.cottontail.model.ChildRole
import org.minovik.hyti.connector.cottontail.model.ChildWithRoleDto
import org.minovik.hyti.connector.cottontail.model.Gender
import org.minovik.hyti.connector.cottontail.model.TagDto
import org.minovik.hyti.connector.cottontail.model.TagDtoType
import org.minovik.hyti.connector.cottontail.model.UserCreation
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
        val client = ApiClientFactory.createClient(ApiClientFactory.createHttpClient(false), CottontailConnector.baseUrl)
        val user = client.createService(UserApi::class.java).createUser(UserCreation().setUsername("mom@example.org")
            .setEmail("mom@example.org").setPassword("secret123").setRole("MOM").setPin("1234")).blockingFirst()
        val auth = ApiClientFactory.createAuthenticatedClient(client, CottontailConnector.tokenUrl, "YOUR_CLIENT_ID",
            "YOUR_CLIENT_SECRET", "mom@example.org", "secret123", false)
        auth.createService(KidApi::class.java).createKidByUserId(user.id, ChildWithRoleDto().setId("kid-1").setName("Leo")
            .setBirthday(LocalDate(2016, 5, 2)).setGender(Gender.MALE).setFavoriteColor(7).setRelation(ChildRole.MOM))
            .ignoreElements().blockingAwait()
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
        assertTrue(Screens.idleUntil { intro.isFinishing })
        followAll().of<AppLauncherExplanationActivity>()
    }
}
