/*
 * Forces an app update when the server marks a newer version as mandatory. Each activity resume
 * sends a signal into a subject. The chain debounces that signal and first compares the required
 * version, cached or read from Realm, with the build's own version. Only when no update is already
 * required does it fetch the server's version list, at most once a minute. A mandatory version
 * above the build's is stored in memory and in the first Settings row, and then the update screen
 * is launched on a cleared task. Nothing happens until start() has run, and the synchronized
 * methods share the required version between the main thread and io threads.
 */
package org.minovik.hyti.crosscutting.update

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.internals.AnkoInternals
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.model.UpdateType
import org.minovik.hyti.crosscutting.util.addActivityFlag
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AppUpdateChecker(
        private val mainRealm: RealmRepository,
        private val appInfoService: VersionCodeProvider,
        private val connectorService: CottontailConnector,
        private val app: Application
) {

    /**
     * Zero means not yet loaded, so isNewerVersionRequired reads the persisted value.
     */
    private var requiredVersionCode: Int = 0
    /**
     * Epoch millis of the last server fetch; zero lets the first check through.
     */
    private var lastCheckTime: Long = 0
    private var isStarted: Boolean = false
    private val disposables = CompositeDisposable()
    private val updateTrigger = PublishSubject.create<Unit>()

    private val lifecycleCallbacks = object : LifecycleCallbacksAdapter() {
        override fun onActivityResumed(activity: Activity) {
            // Skipping the update screen itself keeps its own resume from starting another check
            // and relaunching it.
            if (activity !is ForceUpdateActivity) updateTrigger.onNext(Unit)
        }
    }

    @Synchronized
    fun start() {
        // Repeat calls are no-ops, so only one subscription and one callback registration ever
        // exist.
        if (!isStarted) {
            isStarted = true

            val buildVersionCode = appInfoService.versionCode

            // Bursts of resumes fold into one event 250 ms after the last one. The minute filter
            // then drops events within 60 s of the previous fetch. lastCheckTime is set before
            // fetching, so a failed fetch also counts: a fetch at 0 s, a drop at 30 s, a fetch at
            // 61 s.
            disposables.add(
                    updateTrigger
                            .debounce(250L, TimeUnit.MILLISECONDS, Schedulers.io())
                            // The check leaves the debounce's timer thread, which the next resume would interrupt mid-fetch.
                            .observeOn(Schedulers.io())
                            .filter(Predicate {
                                // A requirement already known forces the update without a network
                                // call.
                                if (isNewerVersionRequired()) {
                                    Timber.i("Newer mandatory app version code detected: " + requiredVersionCode + ""
                                                           + ". Current version code is: "+ buildVersionCode + ". We must update.")
                                    forceUpdate()
                                    // Returning false ends this event here because the update
                                    // screen is already launching.
                                    false
                                }
                                else true
                            })
                            .filter(Predicate { System.currentTimeMillis() - lastCheckTime >= TimeUnit.MINUTES.toMillis(1) })
                            .doOnNext(Consumer { lastCheckTime = System.currentTimeMillis() })
                            .flatMap(Function { fetchLatestMandatoryVersionFromServer() })
                            .filter(Predicate { it > buildVersionCode })
                            .map(Function {
                                // Reached only for a mandatory server version above this build,
                                // e.g. build 158 and server 160 stores 160; map then emits Unit
                                // and subscribe calls forceUpdate.
                                storeRequiredVersionCode(it)
                            }
                            )
                            .subscribe(Consumer { forceUpdate() },
                                    Consumer { e -> Timber.d("Could not reach server to check for updates, will try again later: "+e.message) })
                              )

            // Registered after subscribing because a PublishSubject drops events sent while it has
            // no subscriber.
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    @Synchronized private fun isNewerVersionRequired(): Boolean {
        val versionCode = appInfoService.versionCode
        // If the stored value is also zero, Realm is read again on every call. findFirst()!! needs
        // a Settings row to exist.
        if (requiredVersionCode == 0) {
            requiredVersionCode = mainRealm.withRealm { settings ->
                settings.where(Settings::class.java).findFirst()!!.kidsModeSetting
            }
        }
        return requiredVersionCode > versionCode
    }

    @Synchronized private fun forceUpdate() {
        val intent: Intent = AnkoInternals.createIntent(app, ForceUpdateActivity::class.java, arrayOf())
                .apply {
                    // NEW_TASK lets an activity start from the Application context; CLEAR_TASK
                    // removes the existing back stack so the user cannot return to earlier
                    // screens.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
        val wrappedIntent = intent.addActivityFlag()
        app.startActivity(wrappedIntent)
    }

    private fun fetchLatestMandatoryVersionFromServer(): Observable<Int> {
        val buildVersionCode = appInfoService.versionCode
        // With build 158, server entries 159 mandatory, 160 mandatory and 165 optional yield 160.
        // With no mandatory entry above 158 the result is 158, which the caller's filter drops.
        return connectorService.getVersionApi().getVersionInfosForAndroid()
                .map { versions ->
                    versions
                            .filter { it.versionCode.toInt() > buildVersionCode }
                            .filter { it.updateType == UpdateType.MANDATORY }
                            .sortedByDescending { it.versionCode }
                            .map { it.versionCode }
                            .firstOrNull() ?: buildVersionCode
                }
                .onErrorReturn {
                    Timber.d("Failed to fetch info about new versions. Trying again later.")
                    // Zero is not above a positive build code, so the caller's filter drops it and
                    // the chain keeps running.
                    0
                }
    }

    @Synchronized private fun storeRequiredVersionCode(versionCode: Int) {
        // Set before persisting so the next isNewerVersionRequired answers from memory; a new
        // instance with zero reads the Realm copy.
        requiredVersionCode = versionCode
        mainRealm.withRealm { realm ->
            with (realm.where(Settings::class.java).findFirst()!!) {
                realm.executeTransaction { kidsModeSetting = versionCode }
            }
        }
    }

    /**
     * Empty implementations let the listener override only onActivityResumed.
     */
    private abstract class LifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
