/*
 * Simulates a process restart while kids mode was running, and checks that blocking and usage
 * tracking resume from the stored Flags alone. The test stores a kid and both flags and places
 * usage events on the shadow UsageStatsManager. It then calls App.onCreate and creates
 * HytiAndroidService again. Finally it waits for one closed session record of the class app and
 * for a block screen for the app outside the selection.
 */
package org.minovik.hyti.crosscutting

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.appblocker.BlockReason
import org.minovik.hyti.crosscutting.persistence.model.Flags
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DeviceControlServiceTest {
    private val classApp = "org.khanacademy.android"

    @Test
    fun blockingAndUsageTrackingAreRestoredFromTheFlagsAfterARestart() {
        AppHost.start()
        val kidId = KidFixture.storeKid(listOf(classApp), emptyList(), carrots = 5.0)
        // Kids mode ran with an app launched when the process ended: both flags are stored on.
        val now = System.currentTimeMillis()
        app.mainRealm.withRealm { r ->
            r.executeTransaction {
                r.where(Flags::class.java).findFirst()!!.apply { isPinned = true; isArchived = true }
                // The last sync is set ten minutes back, so all three usage events lie after it.
                r.copyToRealmOrUpdate(SyncTimestamp.create().apply { lastSync = Date(now - 600_000) })
            }
        }
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).apply {
            // The class app is in front from 100 s to 40 s ago, a closed 60-second use. The chat
            // app came forward 1 s ago and is in no selection.
            addEvent(classApp, now - 100_000, UsageEvents.Event.MOVE_TO_FOREGROUND)
            addEvent(classApp, now - 40_000, UsageEvents.Event.MOVE_TO_BACKGROUND)
            addEvent("com.example.chat", now - 1_000, UsageEvents.Event.MOVE_TO_FOREGROUND)
        }

        // A new start on the stored data: App is created again, and Android recreates its sticky foreground service.
        app.onCreate()
        Robolectric.buildService(HytiAndroidService::class.java).create()

        // The restart must leave both flags on.
        assertTrue(app.mainRealm.withRealm { r -> r.where(Flags::class.java).findFirst()!!.let { it.isPinned && it.isArchived } })
        assertTrue("usage not tracked", KidFixture.waitFor {
            // Exactly one closed record for this kid is expected, from the class app's
            // foreground-to-background span.
            app.mainRealm.withRealm { it.where(SessionRecord::class.java).equalTo("kidId", kidId).equalTo("open", false).count() } == 1L
        })
        var block: Intent? = null
        KidFixture.waitFor {
            // Reads started activities until one has the block action or none is left. The elvis
            // keeps an intent found in an earlier round.
            block = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == "org.sampledev.hyti.block" } ?: block
            block != null
        }
        assertEquals("com.example.chat", block?.getStringExtra("ARG_BLOCKED_PACKAGE"))
        assertEquals(BlockReason.APP_BLOCKED.name, block?.getStringExtra("ARG_REASON"))
    }
}
