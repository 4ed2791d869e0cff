package org.minovik.hyti.crosscutting.usage

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp
import java.util.Date

/**
 * Retrieves the app usage events from Android.
 */
class AppUsageQuerier(
    private val context: Context,
    private val mainRealm: RealmRepository
) {

    /**
     * Pulls the latest app usage events from Android's [UsageStatsManager] and answers them to the
     * caller.
     *
     * @return list of app usage events
     */
    @Synchronized
    internal fun collectNewEvents(): List<UsageEvents.Event> {
        // The query window ends at this instant, so events logged after it are left for the next
        // call.
        val now = System.currentTimeMillis()
        val events = mutableListOf<UsageEvents.Event>()
        var timestamp = 0L

        mainRealm.withRealm {
            // A SyncTimestamp record must already exist; call markSynced first or this throws.
            val syncTimestamp = it.where<SyncTimestamp>().findFirst()!!
            val usageEvents = usageStatsManager.queryEvents(syncTimestamp.lastSync.time, now)

            // collect new usage events from Android.
            while (usageEvents.hasNextEvent()) {
                // A fresh Event per iteration is needed because getNextEvent fills the object in
                // place and each one is kept in the list.
                val event = UsageEvents.Event()
                usageEvents.getNextEvent(event)

                if (event.timeStamp > timestamp) {
                    timestamp = event.timeStamp
                }

                events.add(event)
            }

            // With no events the stored sync time stays put, so the same window is queried again
            // next time.
            if (timestamp > 0) {
                it.executeTransaction {
                    // add one millisecond to timestamp so we don't retrieve the last event next
                    // time.
                    syncTimestamp.lastSync = Date(timestamp + 1)
                }
            }
        }

        return events
    }

    /**
     * Stores the current time as the last sync time, creating the timestamp record if needed.
     */
    fun markSynced() {
        mainRealm.withRealm { realm ->
            var syncTimestamp = realm.where<SyncTimestamp>().findFirst()
            // Creation and update share one transaction so a first run leaves exactly one stored
            // record.
            realm.executeTransaction {
                syncTimestamp = if (syncTimestamp == null) {
                    realm.copyToRealm(SyncTimestamp.create())
                } else {
                    syncTimestamp!!
                }
                syncTimestamp!!.lastSync = Date()
            }
        }
    }

    @get:SuppressLint("InlinedApi")
    private val usageStatsManager
        get() = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
}
