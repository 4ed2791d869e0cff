package org.minovik.hyti.crosscutting.appblocker

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import d.a.a_2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.minovik.hyti.crosscutting.AppBlockIntent
import org.minovik.hyti.crosscutting.CountdownIntent
import org.minovik.hyti.crosscutting.util.IntentWrapper
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.toDate

class AppBlocker (
    val context: Context,
    private val mainRealm: RealmRepository
) {
    private var currentPackage: String? = context.packageName
    var foregroundPackage = ""
    private var tickerDisposable: Disposable? = null
    private var enabled = false

    var isTracking = true
        private set

    init {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                synchronized(this) {
                    val packageNameInForeground = intent.getStringExtra("ARG_PACKAGE_NAME")
                    foregroundPackage = packageNameInForeground
                    isPackageBlockedNow(packageNameInForeground)
                }
            }
        }, IntentFilter("org.minovik.hyti.intent.app_package_moved_to_foreground"))
    }

    fun setCurrentPackage(packageName: String?) {
        currentPackage = packageName
    }

    @Synchronized private fun isPackageBlockedNow(packageName: String): Boolean {
        if (!enabled) return false
        return evaluatePackage(packageName)
    }

    @Synchronized fun start() {
        a_2.j("Starting app blocking service...")
        if (enabled) {
            a_2.j("App blocking service was already running.")
            return
        }
        enabled = true

        tickerDisposable?.dispose()
        tickerDisposable = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).startWith(0L).subscribe {
            if (isTracking) {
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

    @Synchronized fun stop() {
        a_2.j("Stopping app blocking service...")
        enabled = false
        tickerDisposable?.dispose()
        tickerDisposable = null
    }

    @Synchronized fun bringToForeground(taskId: Int) {
        a_2.j("Forcing task to foreground...")
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    @Synchronized fun evaluatePackage(packageName: String): Boolean {
        when {
            isOwnPackage(packageName) -> {
                currentPackage = null
            }
            isAllowlisted(packageName) -> {
                currentPackage = packageName
            }
            else -> {
                isTracking = mainRealm.withRealm {
                    val session: Session = where(Session::class.java).findFirst()!!
                    where(KidAppSelection::class.java)
                            .equalTo(KidAppSelection::appId.name, packageName)
                            .equalTo(KidAppSelection::kidId.name, session.kid.id)
                            .findFirst()!!.isActiveValue
                }
                if(!isTracking){
                    currentPackage = packageName
                } else {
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

    private fun blockIfNotClassOrRecess(packageName: String): Boolean {
        return if (!isClassOrRecessApp(packageName)) {
            a_2.j("This app is neither class nor recess, we must block it: $packageName")
            blockApp(BlockReason.APP_BLOCKED, packageName)
            true
        } else {
            a_2.j("This app is allowed: $packageName")
            false
        }
    }

    private fun blockIfDailyTimeExceeded(packageName: String?): Boolean {
        return if (isDailyUsageExceeded()) {
            a_2.j("Daily usage time is exceeded, we must block.")
            blockApp(BlockReason.DAILY_TIME_ALLOWANCE, packageName)
            true
        } else {
            a_2.j("All is well in terms of daily usage time.")
            false
        }
    }


    private fun areCarrotsDepleted(packageName: String = foregroundPackage): Boolean {
        a_2.j("Checking if carrots are depleted (package: $packageName)...")

        if (!isRecessApp(packageName)) {
            a_2.j("Current app is non-recess app, carrots never considered depleted.")
            return false
        }

        return mainRealm.withRealm {
            val session = where(Session::class.java).findFirst()!!
            val kid = session.kid

            val ratio = kid.carrotsPerRecessMs

            when {
                ratio.isInfinite() -> {
                    a_2.j("Current app is recess app, but class ratio is 100%. Blocking...")
                    true
                }
                Math.abs(ratio) < 1e-9 -> {
                    a_2.j("Current app is recess app, and class ratio is 0%. Always allowed.")
                    false
                }
                else -> {
                    val carrots = kid.getCarrotValue(this)
                    a_2.j("We currently have $carrots carrots.")
                    carrots <= 0
                }
            }
        }
    }

    private fun isOutsideTimeFrameNow(): Boolean {
        a_2.j("Check if we are outside daily time frames...")

        val now = LocalTime.now()
        var insideTimeFrame = false

        mainRealm.withRealm {
            val session = where(Session::class.java).findFirst()!!

            val kid = session.kid

            val intervals = kid.schedule.timeWindows

            // Without any time frames the whole day counts as allowed
            if (intervals.size == 0) {
                insideTimeFrame = true
            } else {
                for (window in intervals) {
                    val start = LocalTime.of(window.startHour, window.startMinute)
                    val end = LocalTime.of(window.endHour, window.endMinute)

                    a_2.j("Looking at time frame: $start - $end")

                    if (start <= now && now < end) {
                        a_2.j("We are in this time frame.")
                        insideTimeFrame = true
                    } else {
                        a_2.j("We are not in this time frame.")
                    }
                }
            }
        }

        return if (insideTimeFrame) {
            a_2.j("We are inside daily time frames, so all is well in Hyti land.")
            false
        } else {
            a_2.j("We are in none of the daily time frames, must block.")
            true
        }
    }

    private fun isClassOrRecessApp(packageName: String): Boolean {
        a_2.j("Check if we may open this particular app: $packageName")

        return mainRealm.withRealm {
            val session = where(Session::class.java).findFirst()!!

            val kid = session.kid

            where(KidAppSelection::class.java)
                    .equalTo(KidAppSelection::kidId.name, kid.id)
                    .equalTo(KidAppSelection::appId.name, packageName)
                    .findFirst() != null
        }.also { match ->
            if (match) {
                a_2.j("The app seems to be a class or recess app, so all is well.")
            } else {
                a_2.j("The app seems to be neither class nor recess, we must block.")
            }
        }
    }

    private fun isRecessApp(packageName: String): Boolean {
        return mainRealm.withRealm {
            val session = where(Session::class.java).findFirst()!!
            val kidAppSelection = where(KidAppSelection::class.java)
                            .equalTo(KidAppSelection::kidId.name, session.kid.id)
                            .equalTo(KidAppSelection::appId.name, packageName)
                            .findFirst()
            return@withRealm kidAppSelection != null && kidAppSelection.type == ActivityKind.RECESS.name
        }
    }

    private fun getTodayInterval(): Pair<ZonedDateTime, ZonedDateTime> {
        val zone = ZoneId.systemDefault()
        return Pair(LocalDate.now().atStartOfDay(zone), LocalDate.now().plusDays(1L).atStartOfDay(zone))
    }

    private fun getTotalUsage() : Duration {
        val today = getTodayInterval()
        val start = today.first.toInstant().toDate()
        val end = today.second.toInstant().toDate()

        val sessions = mainRealm.withRealm(TotalUsageQuery(start, end))
        return Duration.ofMillis(sessions)
    }

    private fun getMaxDuration() : Duration {
        return mainRealm.withRealm {
            val session = where(Session::class.java).findFirst()!!
            val kid = session.kid
            Duration.ofMinutes(kid.schedule.maxMinutes)
        }
    }



    private fun isNearingDailyLimit()= getTotalUsage().plus(Duration.ofSeconds(30L)) >= getMaxDuration()

    private fun isCarrotsAlmostGone(): Boolean{
        if(!isRecessApp(foregroundPackage)) return false
        if(getRemainingCarrotTime().seconds > 30) return false
        return mainRealm.withRealm {
            val session = where(Session::class.java).findFirst()!!
            val kid = session.kid

            return@withRealm kid.carrotsPerRecessMs > 0
        }
    }

    private fun getRemainingCarrotTime() : Duration{
        return mainRealm.withRealm{
            val session = where(Session::class.java).findFirst()!!
            val kid = session.kid

            return@withRealm kid.getRecessDuration(this)
        }
    }

    private fun isDailyUsageExceeded(): Boolean =
            (getTotalUsage() > getMaxDuration()).also {
                if (it) a_2.j("We exceeded the daily usage, must block.") else a_2.j("We are below the daily usage limit, so all is well.")
            }


    fun blockApp(blockReason: BlockReason, packageName: String? = null) {
        a_2.k("We will now block $packageName because of: $blockReason")

        when (blockReason){
            BlockReason.RUNNING_OUT_OF_TIME -> android.support.v4.a.a_2.a(context, CountdownIntent(context, BlockReason.DAILY_TIME_ALLOWANCE, getMaxDuration().minus(getTotalUsage()).seconds))
            BlockReason.RUNNING_OUT_OF_CARROTS -> android.support.v4.a.a_2.a(context, CountdownIntent(context, BlockReason.CARROTS_DEPLETED, getRemainingCarrotTime().seconds))
            else -> {
                // Launch the block screen on the main thread after a short delay
                Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    val intent = AppBlockIntent(context, blockReason.name, packageName,
                            packageForBlockReason(blockReason)).intent
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(IntentWrapper.wrap(intent))
                }
            }
        }
    }


    /**
     * Given a block reason, this method returns a corresponding package name.
     */
    private fun packageForBlockReason(blockReason: BlockReason) = when (blockReason) {
        BlockReason.APP_BLOCKED -> currentPackage
        else -> null
    }

    private fun isAllowlisted(packageName: String) = getAllowedPackages().contains(packageName)

    companion object {
        private val allowedPackages: List<String> = listOf(
                "com.google.android.packageinstaller" // Package installer
        )

        private fun getAllowedPackages(): List<String> = allowedPackages
    }
}
