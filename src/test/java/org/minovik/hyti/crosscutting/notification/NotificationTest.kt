/*
 * Drives the app's notification service end to end under Robolectric: it schedules three alarms,
 * fires each through NotificationAlarmReceiver, and checks what the notification manager then
 * holds. State put into the main Realm decides which notifications are built and what they say:
 * the kid's earned carrots, the launch and tour fields of Settings, and the user's stamp. Alarms
 * are read back from the shadow AlarmManager and keyed by the hyti_notification_id extra of their
 * pending intents. Finally the test follows a tap to check that the app opens and logs the click.
 */
package org.minovik.hyti.crosscutting.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.core.bootstrap.BootstrapActivity
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Test
    fun alarmsAreScheduledFiringPostsOnTheHytiChannelAndTappingOpensTheApp() {
        AppHost.start()
        // The kid's carrotsEarned starts at 2.6 so that a non-zero amount is there to be reported
        // and then reset.
        KidFixture.storeKid(emptyList(), emptyList(), carrots = 0.0) { it.carrotsEarned = 2.6 }
        // Pairing is incomplete (launched, but the tour never set), and the last reminder is 3 days old.
        app.mainRealm.withRealm { r ->
            r.executeTransaction {
                r.where(Settings::class.java).findFirst()!!.apply { lastLaunchTime = Date(); tourState = null }
                // 86_400_000 ms is one day, so the stamp lies exactly three days before now.
                r.where(Session::class.java).findFirst()!!.user.stamp = Date(System.currentTimeMillis() - 3 * 86_400_000L)
            }
        }
        with(app.notificationService) {
            scheduleRecommendationNotification()
            showConnectReminder()
            scheduleInactivityAlarm()
        }

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .associateBy { shadowOf(it.operation).savedIntent.getIntExtra("hyti_notification_id", 0) }
        assertEquals(setOf(2, 4, 5), alarms.keys)
        val connectAt = Calendar.getInstance().apply { timeInMillis = alarms.getValue(2).triggerAtTime }
        // The trigger time is read in the default time zone, where it must fall in hour 20.
        assertEquals(20, connectAt.get(Calendar.HOUR_OF_DAY))
        // 35 * 3_600_000 ms is 35 hours: the alarm with id 4 must lie further ahead than that.
        assertTrue(alarms.getValue(4).triggerAtTime > System.currentTimeMillis() + 35 * 3_600_000L)

        // Each alarm is fired by handing its saved intent straight to a new receiver instance.
        alarms.values.forEach { NotificationAlarmReceiver().onReceive(app, shadowOf(it.operation).savedIntent) }
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        for (id in listOf(2, 4, 5)) assertEquals("Hyti", manager.getNotification(id).channelId)
        val summary = manager.getNotification(5).extras
        assertTrue(summary.getString(Notification.EXTRA_TITLE)!!.contains("Mia"))
        assertTrue(summary.getCharSequence(Notification.EXTRA_TEXT)!!.contains("3"))
        // The reported carrots are reset, so the next summary does not repeat them.
        assertEquals(0.0, app.mainRealm.withRealm { it.where(Session::class.java).findFirst()!!.kid.carrotsEarned }, 0.0)

        val analytics = FirebaseAnalytics.getInstance(app)
        // Events logged so far are cleared, so only what the tap causes is counted.
        analytics.events.clear()
        val tap = shadowOf(manager.getNotification(2).contentIntent).savedIntent
        assertEquals(BootstrapActivity::class.java.name, tap.component!!.className)
        // follow lets the launched BootstrapActivity run on, and the click event must be logged by
        // the time it returns.
        AppHost.follow(AppHost.launch(tap))
        assertTrue(analytics.events.any { it.first == "notification_clicked" })
    }
}
