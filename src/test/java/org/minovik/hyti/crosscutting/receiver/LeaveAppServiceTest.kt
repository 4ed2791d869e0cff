/*
 * Checks that LeaveAppService logs app_closed only when its task is removed. A service that is
 * merely created and destroyed, as for the start-up work, must log nothing. A running service
 * whose task is removed must log one event with the user reason and stop itself. Analytics events
 * are cleared after the start, so events logged earlier are not counted.
 */
package org.minovik.hyti.crosscutting.receiver

import android.content.Intent
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.KidFixture.app
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LeaveAppServiceTest {

    @Test
    fun appClosedIsLoggedWhenTheTaskIsRemovedNotWhenTheStartUpWorkRuns() {
        val started = AppHost.start()
        val analytics = FirebaseAnalytics.getInstance(app).apply { events.clear() }
        // App.onCreate enqueued the service's work; Android runs it: creates the service, then destroys it when done.
        Robolectric.buildService(LeaveAppService::class.java).create().destroy()
        assertEquals(0, analytics.events.count { it.first == "app_closed" })

        // The user swipes the app's task away from the recent apps while the service runs.
        val service = Robolectric.buildService(LeaveAppService::class.java).create().get()
        // Any intent serves for onTaskRemoved here, so the started screen's own intent is passed.
        service.onTaskRemoved(started.intent)
        assertEquals(listOf("app closed by user outside of app"),
            analytics.events.filter { it.first == "app_closed" }.map { it.second!!.getString("reason") })
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
