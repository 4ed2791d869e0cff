/*
 * Decides whether the app in the foreground may keep running for the current kid and, if it may
 * not, opens a block screen or starts a countdown. Two paths feed it. A broadcast receiver
 * registered at construction passes each package that reaches the foreground to evaluatePackage. A
 * ticker started by start() re-checks the remembered foregroundPackage every five seconds. Both
 * paths read the kid of the first stored Session from Realm, so every check assumes a Session
 * exists and throws when none does. The enabled flag gates only the broadcast path, while stop()
 * ends the ticker.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.minovik.hyti.crosscutting.AppBlockIntent
import org.minovik.hyti.crosscutting.CountdownIntent
import org.minovik.hyti.crosscutting.util.addActivityFlag
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.toDate
import timber.log.Timber

class AppBlocker (
    val context: Context,
    private val mainRealm: RealmRepository
) {
    /**
     * Starts as this app's own package. evaluatePackage sets it to null for the own app and to the
     * package name for each app it lets through, and packageForBlockReason reads it later.
     */
    private var currentPackage: String? = context.packageName
    /**
     * Written by the broadcast receiver and read by the ticker, which has no package of its own;
     * it stays empty until the first broadcast arrives.
     */
    var foregroundPackage = ""
    private var tickerDisposable: Disposable? = null
    /**
     * Set only by start() and stop(); while it is false, broadcasts still update foregroundPackage
     * but nothing is evaluated.
     */
    private var enabled = false

    /**
     * Whether the last package evaluatePackage looked at is tracked. The ticker skips all checks
     * while this is false, and the value holds until the next package that is neither the own app
     * nor allowlisted is evaluated.
     */
    var isTracking = true
        private set

    init {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Here this is the receiver object, not AppBlocker; the lock on AppBlocker is
                // taken by the @Synchronized isPackageBlockedNow call.
                synchronized(this) {
                    // A broadcast without the package extra is ignored and leaves
                    // foregroundPackage unchanged.
                    val packageNameInForeground = intent.getStringExtra("ARG_PACKAGE_NAME") ?: return
                    foregroundPackage = packageNameInForeground
                    isPackageBlockedNow(packageNameInForeground)
                }
            }
        }, IntentFilter("org.minovik.hyti.intent.app_package_moved_to_foreground"))
    }

    fun setCurrentPackage(packageName: String?) {
        currentPackage = packageName
    }

    /**
     * The receiver drops the result; any blocking happens as a side effect inside evaluatePackage.
     */
    @Synchronized private fun isPackageBlockedNow(packageName: String): Boolean {
        if (!enabled) return false
        return evaluatePackage(packageName)
    }

    @Synchronized fun start() {
        Timber.d("Starting app blocking service...")
        if (enabled) {
            Timber.d("App blocking service was already running.")
            return
        }
        enabled = true

        // Disposing first means a leftover subscription never runs next to the new one.
        tickerDisposable?.dispose()
        // The interval emits on a background scheduler, and observeOn moves each tick to the main
        // thread. startWith runs one check right away, so checks run at 0, 5, 10 seconds and so
        // on.
        tickerDisposable = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).startWith(0L).subscribe {
            if (isTracking && !isOwnPackage(foregroundPackage) && !isAllowlisted(foregroundPackage)) {
                // Only the first true condition fires, so this order decides which reason is
                // shown. Example: with a 60 minute allowance and 59:40 used inside the time
                // frames, usage is not exceeded, but 59:40 plus 30 s reaches the limit, so
                // RUNNING_OUT_OF_TIME starts a 20 second countdown.
                when {
                    areCarrotsDepleted() -> blockApp(BlockReason.CARROTS_DEPLETED)
                    isDailyUsageExceeded() -> blockApp(BlockReason.DAILY_TIME_ALLOWANCE)
                    isOutsideTimeFrameNow() -> blockApp(BlockReason.DAILY_TIME_FRAME)
                    isNearingDailyLimit() -> blockApp(BlockReason.RUNNING_OUT_OF_TIME)
                    isCarrotsAlmostGone() -> blockApp(BlockReason.RUNNING_OUT_OF_CARROTS)
                }
            }
        }
    }

    /**
     * The broadcast receiver stays registered; with enabled false its broadcasts are simply not
     * evaluated.
     */
    @Synchronized fun stop() {
        Timber.d("Stopping app blocking service...")
        enabled = false
        tickerDisposable?.dispose()
        tickerDisposable = null
    }

    /**
     * Brings the given task to the front above the home screen, then broadcasts
     * ACTION_CLOSE_SYSTEM_DIALOGS so that open system panels do not cover it.
     */
    @Synchronized fun bringToForeground(taskId: Int) {
        Timber.d("Forcing task to foreground...")
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    /**
     * Returns true only when a block was started. The own app and allowlisted apps are never
     * checked. For any other app, the kid's KidAppSelection for the package decides tracking, and
     * a missing selection counts as active.
     */
    @Synchronized fun evaluatePackage(packageName: String): Boolean {
        when {
            isOwnPackage(packageName) -> {
                currentPackage = null
            }
            isAllowlisted(packageName) -> {
                currentPackage = packageName
            }
            else -> {
                // isTracking is overwritten here for every evaluated package, and the ticker reads
                // it afterwards.
                isTracking = mainRealm.withRealm {
                    val session: Session = it.where(Session::class.java).findFirst()!!
                    it.where(KidAppSelection::class.java)
                            .equalTo(KidAppSelection::appId.name, packageName)
                            .equalTo(KidAppSelection::kidId.name, session.kid.id)
                            .findFirst()?.active ?: true
                }
                if(!isTracking){
                    currentPackage = packageName
                } else {
                    // The checks run in this order, and the first hit blocks and returns true. A
                    // package that is both unselected and outside the time frames is therefore
                    // reported as APP_BLOCKED. currentPackage is updated only when no check hits.
                    return when {
                        blockIfNotClassOrRecess(packageName) -> true
                        blockIfCarrotsDepleted(packageName) -> true
                        blockIfOutsideTimeFrames(packageName) -> true
                        blockIfDailyTimeExceeded(packageName) -> true
                        else -> {
                            currentPackage = packageName
                            return false
                        }
                    }
                }
            }
        }
        // Reached for the own app, allowlisted apps and untracked apps, none of which are blocked.
        return false
    }

    private fun isOwnPackage(packageName: String): Boolean {
        return packageName == context.packageName
    }

    private fun blockIfCarrotsDepleted(packageName: String): Boolean = when {
        areCarrotsDepleted(packageName) -> {
            blockApp(BlockReason.CARROTS_DEPLETED, packageName)
            true
        }
        else -> false
    }

    private fun blockIfOutsideTimeFrames(packageName: String): Boolean = when {
        isOutsideTimeFrameNow() -> {
            blockApp(BlockReason.DAILY_TIME_FRAME, packageName)
            true
        }
        else -> false
    }

    /**
     * An app counts as class or recess when the kid has any KidAppSelection row for it, whatever
     * its type or active flag.
     */
    private fun blockIfNotClassOrRecess(packageName: String): Boolean {
        return if (!isClassOrRecessApp(packageName)) {
            Timber.d("This app is neither class nor recess, we must block it: $packageName")
            blockApp(BlockReason.APP_BLOCKED, packageName)
            true
        } else {
            Timber.d("This app is allowed: $packageName")
            false
        }
    }

    private fun blockIfDailyTimeExceeded(packageName: String?): Boolean {
        return if (isDailyUsageExceeded()) {
            Timber.d("Daily usage time is exceeded, we must block.")
            blockApp(BlockReason.DAILY_TIME_ALLOWANCE, packageName)
            true
        } else {
            Timber.d("All is well in terms of daily usage time.")
            false
        }
    }


    /**
     * Defaults to foregroundPackage so that the ticker can call it without an argument. Only
     * recess apps can run out of carrots.
     */
    private fun areCarrotsDepleted(packageName: String = foregroundPackage): Boolean {
        Timber.d("Checking if carrots are depleted (package: $packageName)...")

        if (!isRecessApp(packageName)) {
            Timber.d("Current app is non-recess app, carrots never considered depleted.")
            return false
        }

        return mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()!!
            val kid = session.kid

            val ratio = kid.carrotsPerRecessMs

            // An infinite rate blocks recess outright, a rate within 1e-9 of zero never blocks,
            // and any other rate blocks once the kid's carrot value is zero or below.
            when {
                ratio.isInfinite() -> {
                    Timber.d("Current app is recess app, but class ratio is 100%. Blocking...")
                    true
                }
                Math.abs(ratio) < 1e-9 -> {
                    Timber.d("Current app is recess app, and class ratio is 0%. Always allowed.")
                    false
                }
                else -> {
                    val carrots = kid.getCarrotValue(it)
                    Timber.d("We currently have $carrots carrots.")
                    carrots <= 0
                }
            }
        }
    }

    /**
     * Returns true when the current local time lies in none of the kid's schedule windows; a
     * schedule with no windows never blocks.
     */
    private fun isOutsideTimeFrameNow(): Boolean {
        Timber.d("Check if we are outside daily time frames...")

        val now = LocalTime.now()
        var insideTimeFrame = false

        mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()!!

            val kid = session.kid

            val intervals = kid.schedule.windows

            // Without any time frames the whole day counts as allowed
            if (intervals.size == 0) {
                insideTimeFrame = true
            } else {
                for (window in intervals) {
                    val start = LocalTime.of(window.startHour, window.startMinute)
                    val end = LocalTime.of(window.endHour, window.endMinute)

                    Timber.d("Looking at time frame: $start - $end")

                    // Start is inclusive and end is exclusive: for a window of 08:00–12:00, 08:00
                    // is inside and 12:00 is outside.
                    if (start <= now && now < end) {
                        Timber.d("We are in this time frame.")
                        insideTimeFrame = true
                    } else {
                        Timber.d("We are not in this time frame.")
                    }
                }
            }
        }

        return if (insideTimeFrame) {
            Timber.d("We are inside daily time frames, so all is well in Hyti land.")
            false
        } else {
            Timber.d("We are in none of the daily time frames, must block.")
            true
        }
    }

    private fun isClassOrRecessApp(packageName: String): Boolean {
        Timber.d("Check if we may open this particular app: $packageName")

        return mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()!!

            val kid = session.kid

            it.where(KidAppSelection::class.java)
                    .equalTo(KidAppSelection::kidId.name, kid.id)
                    .equalTo(KidAppSelection::appId.name, packageName)
                    .findFirst() != null
        }.also { match ->
            if (match) {
                Timber.d("The app seems to be a class or recess app, so all is well.")
            } else {
                Timber.d("The app seems to be neither class nor recess, we must block.")
            }
        }
    }

    /**
     * True only when the kid has a selection for the package and its type string equals
     * ActivityKind.RECESS.name; no selection means false.
     */
    private fun isRecessApp(packageName: String): Boolean {
        return mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()!!
            val kidAppSelection = it.where(KidAppSelection::class.java)
                            .equalTo(KidAppSelection::kidId.name, session.kid.id)
                            .equalTo(KidAppSelection::appId.name, packageName)
                            .findFirst()
            return@withRealm kidAppSelection != null && kidAppSelection.type == ActivityKind.RECESS.name
        }
    }

    /**
     * Runs from local midnight today to local midnight tomorrow in the system zone.
     */
    private fun getTodayInterval(): Pair<ZonedDateTime, ZonedDateTime> {
        val zone = ZoneId.systemDefault()
        return Pair(LocalDate.now().atStartOfDay(zone), LocalDate.now().plusDays(1L).atStartOfDay(zone))
    }

    /**
     * Sums durationInMs of the kid's SessionRecords whose start falls in today's interval, so each
     * record counts wholly toward the day it began.
     */
    private fun getTotalUsage() : Duration {
        val today = getTodayInterval()
        val start = today.first.toInstant().toDate()
        val end = today.second.toInstant().toDate()

        val sessions = mainRealm.withRealm(DurationQuery(start, end)::queryDurationMs)
        return Duration.ofMillis(sessions)
    }

    private fun getMaxDuration() : Duration {
        return mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()!!
            val kid = session.kid
            // The schedule duration is read as minutes.
            Duration.ofMinutes(kid.schedule.duration)
        }
    }



    /**
     * Becomes true from 30 seconds before the allowance runs out. isDailyUsageExceeded uses a
     * strict greater-than, so at exactly the limit this is the check that can match, with a
     * countdown of 0 seconds.
     */
    private fun isNearingDailyLimit()= getTotalUsage().plus(Duration.ofSeconds(30L)) >= getMaxDuration()

    /**
     * Needs a recess app in the foreground and at most 30 seconds of recess time left.
     * Duration.seconds truncates, so 30.9 s still counts as 30.
     */
    private fun isCarrotsAlmostGone(): Boolean{
        if(!isRecessApp(foregroundPackage)) return false
        if(getRemainingCarrotTime().seconds > 30) return false
        return mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()!!
            val kid = session.kid

            // Recess costs carrots when its rate is negative, which is the Kid default.
            return@withRealm kid.carrotsPerRecessMs < 0
        }
    }

    private fun getRemainingCarrotTime() : Duration{
        return mainRealm.withRealm{
            val session = it.where(Session::class.java).findFirst()!!
            val kid = session.kid

            return@withRealm kid.getRecessDuration(it)
        }
    }

    private fun isDailyUsageExceeded(): Boolean =
            (getTotalUsage() > getMaxDuration()).also {
                if (it) Timber.d("We exceeded the daily usage, must block.") else Timber.d("We are below the daily usage limit, so all is well.")
            }


    /**
     * The two RUNNING_OUT_ reasons start the countdown service with the reason that will apply
     * when it ends, plus the seconds left. Every other reason opens the block screen. packageName
     * is only logged and put on the block intent.
     */
    fun blockApp(blockReason: BlockReason, packageName: String? = null) {
        Timber.i("We will now block $packageName because of: $blockReason")

        when (blockReason){
            // Example: an allowance of 60 min with 59:40 used gives a countdown of 20 seconds.
            BlockReason.RUNNING_OUT_OF_TIME -> ContextCompat.startForegroundService(context, CountdownIntent(context, BlockReason.DAILY_TIME_ALLOWANCE, getMaxDuration().minus(getTotalUsage()).seconds))
            BlockReason.RUNNING_OUT_OF_CARROTS -> ContextCompat.startForegroundService(context, CountdownIntent(context, BlockReason.CARROTS_DEPLETED, getRemainingCarrotTime().seconds))
            else -> {
                // Launch the block screen on the main thread after a short delay
                Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    val intent = AppBlockIntent(context, blockReason.name, packageName,
                            packageForBlockReason(blockReason)).intent
                    // NEW_TASK is needed to start an activity from a non-activity context, and
                    // CLEAR_TASK makes the block screen start in a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent.addActivityFlag())
                }
            }
        }
    }


    /**
     * Given a block reason, this method returns a corresponding package name.
     */
    private fun packageForBlockReason(blockReason: BlockReason) = when (blockReason) {
        // This is the last package let through, not the one just blocked, because the APP_BLOCKED
        // path returns before updating currentPackage. The lookup happens 100 ms after blockApp is
        // called.
        BlockReason.APP_BLOCKED -> currentPackage
        else -> null
    }

    /**
     * Exact string match against the fixed companion list.
     */
    private fun isAllowlisted(packageName: String) = getAllowedPackages().contains(packageName)

    /**
     * Passed to withRealm as a method reference. It sums durationInMs of the session kid's records
     * whose start lies between start and end, with both ends included by Realm's between.
     */
    class DurationQuery(private val start: Date, private val end: Date) {
        fun queryDurationMs(realm: ManagedRealm): Long {
            val session = realm.where(Session::class.java).findFirst()!!
            return realm.where(SessionRecord::class.java)
                    .equalTo("kidId", session.kid.id)
                    .between("start", start, end)
                    .sum("durationInMs").toLong()
        }
    }

    companion object {
        private val allowedPackages: List<String> = listOf(
                "com.google.android.packageinstaller" // Package installer
        )

        private fun getAllowedPackages(): List<String> = allowedPackages
    }
}
