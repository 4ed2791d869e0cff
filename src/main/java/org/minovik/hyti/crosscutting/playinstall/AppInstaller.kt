package org.minovik.hyti.crosscutting.playinstall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.reactivex.c.a_2
import io.reactivex.c.e
import io.reactivex.c.h
import io.reactivex.m
import org.jetbrains.anko.runOnUiThread
import org.minovik.hyti.common.R
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.OpenGooglePlayEvent
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.apps.InstalledApp
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Label
import org.minovik.hyti.crosscutting.persistence.model.LabelGroup
import org.minovik.hyti.crosscutting.persistence.model.Session
import java.util.concurrent.TimeUnit

class AppInstaller(
    private val context: Context,
    private val appMetaService: AppInfoRepository,
    private val navigationService: NavigationService,
    private val mainRealm: RealmRepository,
    private val analyticsService: AnalyticsTracker
) {

    private var activity: Activity? = null
    private var currentKidId: String? = null
    private var currentKid: NavigationTarget? = null
    private var markAsCurrentKid: Boolean = false

    companion object {
        private val WAIT_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5)
        private val POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1)
    }

    /**
     * Returns each launcher app once, excluding this app itself, sorted by label.
     */
    fun getLaunchableApps(): List<InstalledApp> {
        val mainIntent = Intent(Intent.ACTION_MAIN, null).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        return context.packageManager
            .queryIntentActivities(mainIntent, 0)
            .asSequence()
            .map { it.activityInfo }
            .filterNotNull()
            .map { it.packageName }
            .filter { it != context.packageName }
            .distinct()
            .mapNotNull {
                // Packages that cannot be resolved are logged and dropped instead of failing the
                // whole list.
                try {
                    InstalledApp(context, it)
                } catch (e: PackageManager.NameNotFoundException) {
                    d.a.a_2.m("Could not get package info for $it")
                    null
                }
            }
                .sortedBy { it.label }
            .toList()
    }

    /**
     * Opens the Play Store for appId, then waits in the background for the install before marking
     * it for the current kid and navigating back.
     */
    fun installAndMark(activity: Activity,
                       appId: String,
                       currentKid: NavigationTarget? = null,
                       markAsTypeForCurrentKid: ActivityKind = ActivityKind.CLASS,
                       markAsCurrentKid: Boolean = false) {

        // These fields are kept on the instance so the later install callback can use them; a
        // second call overwrites them.
        this.currentKid = currentKid
        this.activity = activity
        this.markAsCurrentKid = markAsCurrentKid
        // Requires a Session with a kid to exist, otherwise the !! throws before the Play Store
        // opens.
        this.currentKidId = mainRealm.withRealm { it.where(Session::class.java).XI()!!.kid.id }

        val playStorePaneOpened = tryOpenPlayStore(activity, appId)
        if (playStorePaneOpened) {
            // The toast is shown three times in a row to keep the hint visible longer than one
            // toast lasts.
            for (i in 1..3) {
                b.a.a.b_2.b(context,
                    context.getString(R.string.google_play_install_toast),
                    0,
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
            val labelGroup = it.where(LabelGroup::class.java).XI()!!
            // The label is added only if no child label already has this appId, so repeated
            // installs do not duplicate it.
            if (!labelGroup.childLabels.any { it.value == appId }) {
                it.executeTransaction {
                    labelGroup.childLabels.add(Label.FACTORY.create(appId))
                }
            }
        }
    }

    /**
     * Returns false and shows a toast when no activity can handle the market URI.
     */
    fun tryOpenPlayStore(activity: Activity, appId: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$appId")

        var playStorePaneOpened = true
        if (intent.resolveActivity(activity.packageManager) == null) {
            activity.runOnUiThread {
                b.a.a.b_2.b(activity.applicationContext,
                    "Google Play is required for this action.",
                    1).show()
            }
            playStorePaneOpened = false
        } else {
            activity.startActivity(intent)
        }
        return playStorePaneOpened
    }

    /**
     * With a 5 minute timeout and 1 second interval, polling stops after at most 300 ticks or as
     * soon as the app is installed.
     */
    private fun waitForInstall(appId: String, markAs: ActivityKind) {
        d.a.a_2.j("Waiting for app to be installed: $appId")
        // Poll once per interval until the app shows up or the timeout has passed
        m.b(POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
                .bs(WAIT_TIMEOUT_MILLIS / POLL_INTERVAL_MILLIS)
                .b(h { appMetaService.isInstalled(appId) })
                .d(a_2 {
                    // Checked again because the polling can also end by reaching the tick limit
                    // without an install.
                    if (appMetaService.isInstalled(appId)) {
                        d.a.a_2.j("App was installed: $appId")
                        recordAppType(appId, markAs)
                        redirectToHyti()
                    } else {
                        d.a.a_2.j("Waited for $WAIT_TIMEOUT_MILLIS ms for app to be installed, giving up: $appId")
                    }
                })
                .d(e {  })
    }

    private fun recordAppType(appId: String, markAsTypeForCurrentKid: ActivityKind) {
        d.a.a_2.j("Marking app $appId as $markAsTypeForCurrentKid...")
        // Does nothing if no kid id was captured or that kid no longer exists.
        currentKidId?.let { kidId ->
            mainRealm.withRealm { realm ->
                val currentKid = realm.where(Kid::class.java).S("id", kidId).XI()
                if (currentKid != null) {
                    realm.executeTransaction {
                        realm.copyToRealmOrUpdate(KidAppSelection.create(currentKid.id, appId, markAsTypeForCurrentKid, appMetaService.getAppLabel(appId)))
                        // appIds is only appended to when absent, keeping it free of duplicates.
                        if (!currentKid.appIds.contains(appId)) {
                            currentKid.appIds.add(appId)
                        }
                    }
                }
            }
        }
    }

    private fun redirectToHyti() {
        d.a.a_2.j("Redirecting user to Hyti...")
        // Navigation must run on the UI thread because this is reached from the polling callback;
        // it is skipped when no target or activity is set.
        context.runOnUiThread {
            currentKid?.let { activity?.let { activity -> navigationService.navigate(activity, it) } }
        }
    }

}
