/*
 * Checks AppBlocker's decisions and the block screens and countdown services it starts. Each test
 * stores a kid with KidFixture, often with a schedule set through setup. It then either asks the
 * blocker directly with evaluatePackage or lets it run between start and stop. Block screens are
 * found as started activities with the block action, read by nextBlock. In the limits test one
 * blocker is asked again after each storeKid, and every answer follows the kid stored last.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.HytiAndroidService
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp
import org.minovik.hyti.crosscutting.persistence.model.TimeWindow
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppBlockerTest {
    private val classApp = "org.khanacademy.android"
    private val recessApp = "com.mojang.minecraftpe"

    /**
     * Waits up to seconds for a started activity with the block action. Each round takes the next
     * started activity, so other activities are dropped along the way.
     */
    private fun nextBlock(seconds: Int = 15): Intent? {
        var found: Intent? = null
        KidFixture.waitFor(seconds) {
            val next = shadowOf(app).nextStartedActivity
            if (next?.action == "org.sampledev.hyti.block") found = next
            found != null
        }
        return found
    }

    @Test
    fun appOutsideTheSelectionMovedToForegroundIsBlocked() {
        AppHost.start()
        KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 5.0)
        val now = System.currentTimeMillis()
        // The last sync is set one minute back, so the foreground event 1 s ago lies after it.
        app.mainRealm.withRealm { r -> r.executeTransaction { r.copyToRealmOrUpdate(SyncTimestamp.create().apply { lastSync = Date(now - 60_000) }) } }
        // Kids mode launched an app: blocking is on, and the foreground service runs the blocker.
        app.hytiDeviceControlService.startBlocking()
        Robolectric.buildService(HytiAndroidService::class.java).create()
        shadowOf(app.getSystemService(UsageStatsManager::class.java))
            .addEvent("com.example.chat", now - 1_000, UsageEvents.Event.MOVE_TO_FOREGROUND)

        val block = nextBlock()
        assertNotNull("no block screen", block)
        assertEquals(BlockReason.APP_BLOCKED.name, block!!.getStringExtra("ARG_REASON"))
        assertEquals("com.example.chat", block.getStringExtra("ARG_BLOCKED_PACKAGE"))
        // The block intent resolves to BlockedActivity.
        assertTrue(AppHost.launch(block) is BlockedActivity)
    }

    @Test
    fun blocksRecessWithoutCarrotsOutsideTimeWindowsAndOverTheDailyMaximum() {
        AppHost.start()
        val blocker = AppBlocker(app, app.mainRealm)

        KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 1.0)
        // With one carrot both the recess app and the class app may run, so evaluatePackage
        // returns false for each.
        assertFalse(blocker.evaluatePackage(recessApp))
        assertFalse(blocker.evaluatePackage(classApp))

        KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 0.0)
        // At zero carrots only the recess app is blocked, with CARROTS_DEPLETED; the class app
        // still runs.
        assertTrue(blocker.evaluatePackage(recessApp))
        assertEquals(BlockReason.CARROTS_DEPLETED.name, nextBlock()?.getStringExtra("ARG_REASON"))
        assertFalse(blocker.evaluatePackage(classApp))

        // One window of an hour that is not now.
        val start = if (LocalTime.now().hour < 12) 13 else 1
        KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 1.0) {
            it.schedule.windows.add(TimeWindow.create(start to 0, start + 1 to 0))
        }
        // Outside every window, even the class app is blocked, with DAILY_TIME_FRAME.
        assertTrue(blocker.evaluatePackage(classApp))
        assertEquals(BlockReason.DAILY_TIME_FRAME.name, nextBlock()?.getStringExtra("ARG_REASON"))

        // A daily maximum of 1 against 61,000 ms of use, just over one minute, gives
        // DAILY_TIME_ALLOWANCE.
        val kidId = KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 1.0) { it.schedule.duration = 1L }
        storeUsageToday(kidId, 61_000)
        assertTrue(blocker.evaluatePackage(classApp))
        assertEquals(BlockReason.DAILY_TIME_ALLOWANCE.name, nextBlock()?.getStringExtra("ARG_REASON"))
    }

    @Test
    fun countdownShowsWhenThirtySecondsOrLessAreLeft() {
        AppHost.start()
        // The same maximum of 1 with 20,000 ms used leaves 40 s, more than the 30 s that bring a
        // countdown.
        val kidId = KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 1.0) { it.schedule.duration = 1L }
        storeUsageToday(kidId, 20_000)
        // Drains every service started before this point, so the next read sees only what the
        // blocker starts.
        while (shadowOf(app).nextStartedService != null) Unit
        val blocker = AppBlocker(app, app.mainRealm)
        blocker.start()
        // No countdown service is started with 40 s left.
        assertEquals(null, shadowOf(app).nextStartedService?.action)

        blocker.stop()
        // A second 20,000 ms record brings the total to 40,000 ms and leaves 20 s. The next start
        // therefore brings a countdown service carrying DAILY_TIME_ALLOWANCE and 1 to 30 seconds.
        storeUsageToday(kidId, 20_000)
        blocker.start()
        blocker.stop()
        val countdown = shadowOf(app).nextStartedService
        assertEquals("org.sampledev.hyti.block.countdown", countdown?.action)
        assertEquals(BlockReason.DAILY_TIME_ALLOWANCE.name, countdown!!.getStringExtra("ARG_BLOCK_REASON"))
        assertTrue(countdown.getLongExtra("ARG_COUNTDOWN_SECONDS", -1) in 1..30)
    }

    @Test
    fun overTheDailyMaximumTheTickerBlocksTheAppInFrontButNotKidsMode() {
        AppHost.start()
        val kidId = KidFixture.storeKid(listOf(classApp), listOf(recessApp), carrots = 1.0) { it.schedule.duration = 1L }
        storeUsageToday(kidId, 61_000)
        val blocker = AppBlocker(app, app.mainRealm)
        // Announces a package as the one in front through the foreground broadcast, then idles so
        // the receivers have run.
        val inFront = { packageName: String ->
            app.sendBroadcast(Intent("org.minovik.hyti.intent.app_package_moved_to_foreground").putExtra("ARG_PACKAGE_NAME", packageName))
            shadowOf(Looper.getMainLooper()).idle()
        }

        // With the app's own package in front, nothing is blocked within 2 s, even over the
        // maximum.
        inFront(app.packageName)
        blocker.start()
        assertNull(nextBlock(2))

        // The blocker is restarted after the class app comes to the front, and over the maximum
        // that app is then blocked.
        blocker.stop()
        inFront(classApp)
        blocker.start()
        assertEquals(BlockReason.DAILY_TIME_ALLOWANCE.name, nextBlock()?.getStringExtra("ARG_REASON"))
        blocker.stop()
    }

    /**
     * Stores one class-app record for the kid that starts ms before now and lasts ms, so it counts
     * as today's use.
     */
    private fun storeUsageToday(kidId: String, ms: Long) = app.mainRealm.withRealm { r ->
        r.executeTransaction {
            r.copyToRealm(SessionRecord.create(kidId, classApp, Instant.now().minusMillis(ms)).apply { durationInMs = ms })
        }
    }
}
