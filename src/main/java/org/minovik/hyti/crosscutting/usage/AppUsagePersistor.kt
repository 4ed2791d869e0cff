/*
 * Subscribes to the aggregator's usage slices and folds each one into a SessionRecord for the kid
 * on the current Session. In the same transaction it adds the slice's carrot difference to that
 * kid's balance. Slices with the same package and start belong to one record, because the
 * aggregator keeps the start fixed for a whole foreground period; an ended slice closes that
 * record. Analytics events mark the session start, the session end and the net balance change over
 * the session. start and stop each run under the lock; stop also clears open sessions in Realm.
 */
package org.minovik.hyti.crosscutting.usage

import android.content.Context
import io.reactivex.disposables.Disposable
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.CarrotBalanceDecreasedEvent
import org.minovik.hyti.crosscutting.analytics.events.CarrotBalanceIncreasedEvent
import org.minovik.hyti.crosscutting.analytics.events.UsageSessionEndedEvent
import org.minovik.hyti.crosscutting.analytics.events.UsageSessionStartedEvent
import org.minovik.hyti.crosscutting.persistence.ClearOpenSessions
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import timber.log.Timber

/**
 * Turns the foreground time of apps into usage sessions of the current kid, and into carrots:
 * earned on class apps, spent on recess apps.
 */
class AppUsagePersistor(
    private val aggregator: AppUsageAggregator,
    private val carrotCalculator: CarrotCalculator,
    private val analyticsService: AnalyticsTracker,
    private val mainRealm: RealmRepository,
    private val context: Context
) {

    private var disposable: Disposable? = null
    // The stored session of the current foreground period, its app and start.
    private var sessionId: String? = null
    /**
     * Package and start of the session being built, used to tell a continuing slice from a new
     * one.
     */
    private var sessionKey: Pair<String, Instant>? = null
    /**
     * Balance before the first slice of the current session; compared at its end.
     */
    private var sessionStartBalance = 0.0

    @Synchronized
    fun start() {
        // A second start does nothing, so only one subscription feeds persist.
        if (disposable != null) return
        Timber.d("Starting usage tracking...")
        disposable = aggregator.usages.subscribe(
                { persist(it) },
                { Timber.e(it, "Usage tracking stopped.") })
    }

    @Synchronized
    fun stop() {
        Timber.d("Stopping usage tracking...")
        disposable?.dispose()
        disposable = null
        // stop and persist share one lock, so a persist already running finishes before open
        // sessions are cleared here.
        mainRealm.withRealm(ClearOpenSessions)
        sessionId = null
        sessionKey = null
    }

    @Synchronized
    private fun persist(usage: AppUsageAggregator.ForegroundUsage) {
        // Time spent in this app itself is neither a session nor carrots.
        if (usage.packageName == context.packageName) return
        // Without a Session row there is no kid to charge, so the slice is dropped and its time is
        // not kept.
        if (mainRealm.withRealm { it.where(Session::class.java).findFirst() } == null) return

        // Computed outside the transaction; a zero difference leaves the balance untouched below.
        val difference = carrotCalculator.carrotDifference(usage.packageName, usage.duration)
        val key = usage.packageName to usage.start
        // Example: two slices of the same app with the same start give one record; a different
        // start gives a new one.
        val isNewSession = sessionKey != key

        var sessionDuration = 0L
        val (oldBalance, newBalance) = mainRealm.withRealm { realm ->
            val kid = realm.where(Session::class.java).findFirst()!!.kid
            val oldBalance = kid.getCarrotValue(realm)
            realm.executeTransaction {
                // The stored record is reused only for a continuing session and only if the lookup
                // by id still finds it. Otherwise a fresh record is copied into Realm.
                val record: SessionRecord = sessionId?.takeIf { !isNewSession }
                        ?.let { realm.where(SessionRecord::class.java).equalTo("id", it).findFirst() }
                        ?: realm.copyToRealm(SessionRecord.create(kid.id, usage.packageName, usage.start))
                // Durations add up: slices of 1000 ms and 1500 ms give a record of 2500 ms.
                record.durationInMs += usage.duration.toMillis()
                // A session stays open while its app is in the foreground.
                record.open = !usage.ended
                record.touch()
                // Remembering the id lets the next slice of the same session find this record.
                sessionId = record.id
                sessionDuration = record.durationInMs
                if (difference != 0.0) kid.setCarrotValue(realm, oldBalance + difference)
            }
            // The new balance is read back after the transaction, so it is whatever getCarrotValue
            // now returns.
            Pair(oldBalance, kid.getCarrotValue(realm))
        }

        if (isNewSession) {
            sessionKey = key
            // The start balance is the one read before this first slice's carrots were applied.
            sessionStartBalance = oldBalance
            analyticsService.logEvent(UsageSessionStartedEvent(usage.packageName, oldBalance))
        }
        if (usage.ended) {
            analyticsService.logEvent(UsageSessionEndedEvent(usage.packageName, Duration.ofMillis(sessionDuration), newBalance))
            when {
                // Compares the whole session: start 10 and end 12 logs an increase, while equal
                // balances log neither event.
                newBalance > sessionStartBalance -> analyticsService.logEvent(CarrotBalanceIncreasedEvent(sessionStartBalance, newBalance))
                newBalance < sessionStartBalance -> analyticsService.logEvent(CarrotBalanceDecreasedEvent(sessionStartBalance, newBalance))
            }
            // Clearing both makes the next slice, even of the same app, start a new session.
            sessionId = null
            sessionKey = null
        }
    }
}
