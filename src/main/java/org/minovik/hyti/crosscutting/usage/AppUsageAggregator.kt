/*
 * Builds one shared stream that polls every second: it reads new usage events, sorts them by time
 * and folds them into a running foreground state. Each poll yields the package that came to the
 * front, if any, and slices of foreground time. A slice is closed when its app left, or open when
 * it runs up to now for the app still in front. foregroundChanges and usages are views of the same
 * shared stream, so both see the same polls, and the fold state lives in this object across polls.
 */
package org.minovik.hyti.crosscutting.usage

import android.app.usage.UsageEvents
import android.content.Context
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import timber.log.Timber

/**
 * Polls Android's usage events through [AppUsageQuerier] and works out which app is in the
 * foreground and for how long. One polling stream is shared by all subscribers.
 */
class AppUsageAggregator(
    private val querier: AppUsageQuerier,
    private val mainRealm: RealmRepository,
    @Suppress("unused") private val context: Context
) {

    /**
     * Foreground time of one app since the last report; [ended] is true once the app has left the
     * foreground, so [start] identifies the whole foreground period.
     */
    class ForegroundUsage(val packageName: String, val start: Instant, val duration: Duration, val ended: Boolean)

    /**
     * movedToForeground is the last package that moved to the front in the batch, so several
     * changes within one poll report only the last one.
     */
    class Poll(val movedToForeground: String?, val usages: List<ForegroundUsage>)

    /**
     * Written only under the poll lock; volatile so that other threads read its latest value.
     */
    @Volatile var foregroundPackage: String? = null
        private set
    /**
     * foregroundSince stays fixed for the whole period and becomes each slice's start.
     * accountedUntil moves forward as time is reported, so each slice covers only new time.
     */
    private var foregroundSince = 0L
    private var accountedUntil = 0L
    /**
     * Time the front app moved to the background, kept until the batch ends in case the same app
     * returns.
     */
    private var backgroundAt: Long? = null

    /**
     * defer runs ensureSyncTimestamp on the first subscription. It runs again when share
     * subscribes upstream anew after all subscribers have left.
     */
    val polls: Observable<Poll> = Observable
            .defer {
                ensureSyncTimestamp()
                // An initial delay of 0 makes the first poll run at once.
                Observable.interval(0L, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS)
            }
            .map {
                // A failing read yields an empty Poll instead of ending the interval. Any state
                // changed before the failure is kept.
                try {
                    poll()
                } catch (e: RuntimeException) {
                    Timber.e(e, "Could not read usage events.")
                    Poll(null, emptyList())
                }
            }
            .share()

    /** Emits a package each time it moves to the foreground. */
    val foregroundChanges: Observable<String> = polls
            .filter { it.movedToForeground != null }
            .map { it.movedToForeground!! }

    val usages: Observable<ForegroundUsage> = polls.concatMapIterable { it.usages }

    private fun ensureSyncTimestamp() {
        // The querier reads events since the stored timestamp, which must exist.
        val hasTimestamp = mainRealm.withRealm { it.where(SyncTimestamp::class.java).findFirst() != null }
        // Marks the current point as synced only when no SyncTimestamp row exists yet, so an
        // existing timestamp is never moved here.
        if (!hasTimestamp) querier.markSynced()
    }

    @Synchronized
    fun poll(now: Long = System.currentTimeMillis()): Poll {
        val usages = mutableListOf<ForegroundUsage>()
        var moved: String? = null
        // The fold depends on event order, so events are sorted by timestamp first.
        for (event in querier.collectNewEvents().sortedBy { it.timeStamp }) {
            when (event.eventType) {
                UsageEvents.Event.MOVE_TO_FOREGROUND -> {
                    // A different package closes the previous period at its pending background
                    // time, or at this event's time if none was seen. Example: A in front at 1000,
                    // A to background at 5000, B to front at 5200; A's period ends at 5000.
                    if (event.packageName != foregroundPackage) {
                        endForeground(backgroundAt ?: event.timeStamp, usages)
                        foregroundPackage = event.packageName
                        foregroundSince = event.timeStamp
                        // The new period starts with nothing reported yet.
                        accountedUntil = event.timeStamp
                    }
                    // Another activity of the same app keeps its foreground period going.
                    backgroundAt = null
                    moved = event.packageName
                }
                // Background events of other packages are ignored.
                UsageEvents.Event.MOVE_TO_BACKGROUND ->
                    if (event.packageName == foregroundPackage) backgroundAt = event.timeStamp
            }
        }
        // A background still pending after the last event closes the period, because the app did
        // not return within this batch.
        backgroundAt?.let { endForeground(it, usages) }
        foregroundPackage?.let {
            // Only time beyond accountedUntil is reported. Example: app in front since 10000,
            // accounted until 12000, now 13000 gives an open slice of 1000 ms that starts at
            // 10000, and accountedUntil becomes 13000.
            if (now > accountedUntil) {
                usages.add(ForegroundUsage(it, Instant.ofEpochMilli(foregroundSince),
                        Duration.ofMillis(now - accountedUntil), false))
                accountedUntil = now
            }
        }
        return Poll(moved, usages)
    }

    /**
     * Reports the rest from accountedUntil to end and does nothing when no app is in front.
     */
    private fun endForeground(end: Long, usages: MutableList<ForegroundUsage>) {
        val packageName = foregroundPackage ?: return
        usages.add(ForegroundUsage(packageName, Instant.ofEpochMilli(foregroundSince),
                Duration.ofMillis(Math.max(0L, end - accountedUntil)), true))
        // Clearing the package makes a later event for the same app start a new period with a new
        // start.
        foregroundPackage = null
        backgroundAt = null
    }

    companion object {
        /**
         * Seconds between polls.
         */
        private const val POLL_INTERVAL_SECONDS = 1L
    }
}
