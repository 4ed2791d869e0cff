/*
 * Checks that opening an onboarding screen records three things on the app's FirebaseAnalytics
 * instance: its registry name as the current screen, its class as the screen class, and a single
 * numbered step event. Events are cleared first, so only those logged during this test count.
 */
package org.minovik.hyti.crosscutting.analytics

import android.content.Intent
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity
import org.minovik.hyti.crosscutting.KidFixture.app
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    @Test
    fun screensAndEventsAreRecordedWithTheirNames() {
        val analytics = FirebaseAnalytics.getInstance(app)
        analytics.events.clear()
        AppHost.start()
        // The intro leads on to GetStartedActivity, whose screen has a name in the registry.
        val screen = AppHost.launch(Intent(app, GetStartedActivity::class.java))
        assertEquals("onboarding_050_welcome_screen", analytics.currentScreen)
        // The screen class is the activity's simple name.
        assertEquals(screen.javaClass.simpleName, analytics.currentScreenClass)
        // A numbered onboarding screen is logged once as its step, with the days since the first launch.
        val step = analytics.events.single { it.first == "onboarding_step_050" }
        // Launched on the day of first launch, the step carries 0 days. The default of -1 makes a
        // missing key fail.
        assertEquals(0L, step.second!!.getLong("days_since_first_launch", -1))
    }
}
