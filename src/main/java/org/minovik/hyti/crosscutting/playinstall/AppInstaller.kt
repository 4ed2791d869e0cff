/*
 * Lists the device's launchable apps and sends the user to the Google Play page of a chosen app,
 * then polls in the background until that app is installed. installAndMark stores the activity,
 * the navigation target and the session kid's id in fields, opens Play, records the app as a
 * label, logs an analytics event and starts the poll. If the app appears within five minutes, the
 * poll's completion marks it for that kid and navigates back. The completion reads the fields only
 * when it runs, so a later call changes what an earlier pending poll uses.
 */
package org.minovik.hyti.crosscutting.playinstall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import es.dmoral.toasty.Toasty
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import org.jetbrains.anko.runOnUiThread
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.OpenGooglePlayEvent
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Label
import org.minovik.hyti.crosscutting.persistence.model.LabelGroup
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.usage2.InstalledApp
import timber.log.Timber
import java.util.concurrent.TimeUnit

class AppInstaller(
    private val context: Context,
    private val appMetaService: AppInfoRepository,
    private val navigationService: NavigationService,
    private val mainRealm: RealmRepository,
    private val analyticsService: AnalyticsTracker
) {

    /**
     * These fields are set by installAndMark and read asynchronously after the install poll
     * completes.
     */
    private var activity: Activity? = null
    private var currentKidId: String? = null
    private var currentKid: NavigationTarget? = null
    private var markAsCurrentKid: Boolean = false

    companion object {
        /**
         * Together these allow 300 polls: five minutes is 300000 ms, divided by a 1000 ms
         * interval.
         */
        private val WAIT_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5)
        private val POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1)
    }

    fun getLaunchableApps(): List<InstalledApp> {
        val mainIntent = Intent(Intent.ACTION_MAIN, null).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        // An app with several launcher activities would appear once per activity, so package names
        // are deduplicated. The caller's own package is removed.
        return context.packageManager
            .queryIntentActivities(mainIntent, 0)
            .asSequence()
            .map { it.activityInfo }
            .filterNotNull()
            .map { it.packageName }
            .filter { it != context.packageName }
            .distinct()
            .mapNotNull {
                try {
                    // A package whose info cannot be loaded is logged and dropped instead of
                    // aborting the whole list.
                    InstalledApp(context, it)
                } catch (e: PackageManager.NameNotFoundException) {
                    Timber.e("Could not get package info for $it")
                    null
                }
            }
                .sortedBy { it.label }
            .toList()
    }

    fun installAndMark(activity: Activity,
                       appId: String,
                       currentKid: NavigationTarget? = null,
                       markAsTypeForCurrentKid: ActivityKind = ActivityKind.CLASS,
                       markAsCurrentKid: Boolean = false) {

        // State is kept in fields because the install poll finishes later on another thread and
        // reads it there.
        this.currentKid = currentKid
        this.activity = activity
        this.markAsCurrentKid = markAsCurrentKid
        // Requires a Session with a kid. The !! throws otherwise, before Play is opened.
        this.currentKidId = mainRealm.withRealm { it.where(Session::class.java).findFirst()!!.kid.id }

        val playStorePaneOpened = tryOpenPlayStore(activity, appId)
        // Nothing is recorded or polled when no app can handle the Play link.
        if (playStorePaneOpened) {
            for (i in 1..3) {
                Toasty.info(context,
                    context.getString(R.string.google_play_install_toast),
                    Toast.LENGTH_SHORT,
                    true)
                    .show()
            }
            recordInstall(appId)
            waitForInstall(appId, markAsTypeForCurrentKid)
        }
    }

    private fun recordInstall(appId: String) {
        analyticsService.logEvent(OpenGooglePlayEvent(appId))
        mainRealm.runInBackground {
            // Requires at least one LabelGroup. The label goes into the first group, and only when
            // no child label already has this app id, so repeated installs add no duplicates.
            val labelGroup = it.where(LabelGroup::class.java).findFirst()!!
            if (!labelGroup.childLabels.any { it.value == appId }) {
                it.executeTransaction {
                    labelGroup.childLabels.add(Label.FACTORY.create(appId))
                }
            }
        }
    }

    fun tryOpenPlayStore(activity: Activity, appId: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$appId")

        var playStorePaneOpened = true
        // resolveActivity returns null when no activity on the device handles the market link.
        if (intent.resolveActivity(activity.packageManager) == null) {
            activity.runOnUiThread {
                Toasty.info(activity.applicationContext,
                    "Google Play is required for this action.",
                    Toast.LENGTH_LONG).show()
            }
            playStorePaneOpened = false
        } else {
            activity.startActivity(intent)
        }
        return playStorePaneOpened
    }

    private fun waitForInstall(appId: String, markAs: ActivityKind) {
        Timber.d("Waiting for app to be installed: $appId")
        // Poll once per interval until the app shows up or the timeout has passed
        Observable.interval(POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
                .take(WAIT_TIMEOUT_MILLIS / POLL_INTERVAL_MILLIS)
                .takeUntil(Predicate { appMetaService.isInstalled(appId) })
                .doOnComplete(Action {
                    if (appMetaService.isInstalled(appId)) {
                        Timber.d("App was installed: $appId")
                        recordAppType(appId, markAs)
                        redirectToHyti()
                    } else {
                        Timber.d("Waited for $WAIT_TIMEOUT_MILLIS ms for app to be installed, giving up: $appId")
                    }
                })
                .subscribe(Consumer {  })
    }

    private fun recordAppType(appId: String, markAsTypeForCurrentKid: ActivityKind) {
        Timber.d("Marking app $appId as $markAsTypeForCurrentKid...")
        // Nothing is marked if the session had no kid id or that kid is no longer in Realm.
        currentKidId?.let { kidId ->
            mainRealm.withRealm { realm ->
                val currentKid = realm.where(Kid::class.java).equalTo("id", kidId).findFirst()
                if (currentKid != null) {
                    realm.executeTransaction {
                        // The selection is upserted, so installing again updates its kind and
                        // label. The app id is appended to appIds only when it is absent, which
                        // keeps the list free of duplicates.
                        realm.copyToRealmOrUpdate(KidAppSelection.create(currentKid.id, appId, markAsTypeForCurrentKid, appMetaService.getAppLabel(appId)))
                        if (!currentKid.appIds.contains(appId)) {
                            currentKid.appIds.add(appId)
                        }
                    }
                }
            }
        }
    }

    private fun redirectToHyti() {
        Timber.d("Redirecting user to Hyti...")
        // Posted to the UI thread because this runs from the poll's background thread. Navigation
        // is skipped when installAndMark got no target, which is the default.
        context.runOnUiThread {
            currentKid?.let { activity?.let { activity -> navigationService.navigate(activity, it) } }
        }
    }

}
