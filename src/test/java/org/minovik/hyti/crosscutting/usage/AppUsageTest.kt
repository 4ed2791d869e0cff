/*
 * Feeds the shadow UsageStatsManager foreground and background events for a class app and a recess
 * app. Usage tracking and the foreground service then turn these events into SessionRecords and a
 * carrot balance. The last sync is set 600_000 ms (ten minutes) back, so all four events, the
 * earliest 100 s ago, fall after it. The test waits until both sessions are closed, then checks
 * each duration and the kid's carrots.
 */
package org.minovik.hyti.crosscutting.usage

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.HytiAndroidService
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppUsageTest {
    private val classApp = "org.khanacademy.android"
    private val recessApp = "com.mojang.minecraftpe"

    @Test
    fun classAppEarnsCarrotsRecessAppSpendsThemAndSessionsAreStored() {
        AppHost.start()
        val kidId = KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 0.0)
        val now = System.currentTimeMillis()
        app.mainRealm.withRealm { r -> r.executeTransaction { r.copyToRealmOrUpdate(SyncTimestamp.create().apply { lastSync = Date(now - 600_000) }) } }
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).apply {
            addEvent(classApp, now - 100_000, UsageEvents.Event.MOVE_TO_FOREGROUND)
            // Foreground at now minus 100 s and background at now minus 40 s give the 60_000 ms
            // class session.
            addEvent(classApp, now - 40_000, UsageEvents.Event.MOVE_TO_BACKGROUND)
            addEvent(recessApp, now - 39_000, UsageEvents.Event.MOVE_TO_FOREGROUND)
            // Foreground at now minus 39 s and background at now minus 9 s give the 30_000 ms
            // recess session.
            addEvent(recessApp, now - 9_000, UsageEvents.Event.MOVE_TO_BACKGROUND)
        }
        // Kids mode turns usage tracking on and runs the foreground service.
        app.hytiDeviceControlService.startUsageTracking()
        Robolectric.buildService(HytiAndroidService::class.java).create()

        assertTrue(KidFixture.waitFor {
            // Both records must be closed, so each app's background event has to have been read.
            app.mainRealm.withRealm { it.where(SessionRecord::class.java).equalTo("kidId", kidId).equalTo("open", false).count() } == 2L
        })
        val durations = app.mainRealm.withRealm { r ->
            r.where(SessionRecord::class.java).equalTo("kidId", kidId).findAll().associate { it.appId to it.durationInMs }
        }
        assertEquals(mapOf(classApp to 60_000L, recessApp to 30_000L), durations)
        // 60 s of class at one carrot per 30 s earns 2; 30 s of recess at one per 60 s spends 0.5.
        assertEquals(1.5, KidFixture.carrots(), 1e-6)
    }
}
