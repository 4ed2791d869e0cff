/*
 * Reacts to package-added broadcasts. It injects its dependencies and logs an analytics event when
 * any kid already has a selection for the new package. When the stored preference allows it and a
 * TypedItem with the package's id exists, it also adds a KidAppSelection for each kid that lacks
 * one. Every Realm read and write goes through mainRealm.withRealm, and each insert runs in its
 * own transaction.
 */
package org.minovik.hyti.crosscutting.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.RecommendedAppPostInstallEvent
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Preferences
import org.minovik.hyti.crosscutting.persistence.model.TypedItem
import timber.log.Timber

class AppInstalledReceiver : BroadcastReceiver() {

    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var appMetaService: AppInfoRepository
    @Inject lateinit var analyticsService: AnalyticsTracker

    override fun onReceive(context: Context, intent: Intent) {
        // Injected on receipt: the receiver may be created before the App has built its component.
        App.COMPONENT.injectAppInstalledReceiver(this)
        if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
            // The intent data has the form "package:<name>", so "package:com.example.game" becomes
            // "com.example.game"; the !! throws if the intent carries no data.
            val packageName = intent.dataString!!.replace("package:", "")
            Timber.d("New package installed: $packageName")

            // Runs before any selection is added below, so only selections that existed before
            // this install trigger the event.
            if( hasKidAppRelations(packageName)) {
                analyticsService.logEvent(RecommendedAppPostInstallEvent(packageName, true))
            }

            // When the preference is off, the TypedItem lookup is skipped entirely.
            if (!isAutoAddEnabled()) {
                Timber.d("Automatic app add is disabled...skipping add")
            } else if (isPreclassifiedApp(packageName)) {
                Timber.d("Package is preclassified app...adding kid-app relations")
                addKidAppRelations(packageName)
            } else {
                Timber.d("Package is not a preclassified app")
            }
        }
    }

    private fun isPreclassifiedApp(packageName: String): Boolean =
            mainRealm.withRealm { realm ->
                realm.where<TypedItem>()
                        .equalTo("id", packageName)
                        .findFirst() != null
            }

    /**
     * Selection ids are kid id + "_" + package name, so kid "k1" and "com.example.game" give
     * "k1_com.example.game"; a kid that already has that id is skipped, so a repeated broadcast
     * inserts no duplicates.
     */
    private fun addKidAppRelations(packageName: String) =
            mainRealm.withRealm { realm ->
                val typedItem = realm.where<TypedItem>()
                        .equalTo("id", packageName)
                        .findFirst()

                if (typedItem == null) {
                    Timber.e("Could not fetch preclassified app: $packageName")
                    // Returns from the lambda only, so no kid is processed when the TypedItem is
                    // missing.
                    return@withRealm
                }

                val kids = realm.where<Kid>().findAll()
                for (kid in kids) {
                    when {
                        realm.where<KidAppSelection>()
                                .equalTo("id", kid.id + "_" + packageName)
                                .findFirst() == null -> realm.executeTransaction {
                            // ActivityKind.valueOf throws IllegalArgumentException if the stored
                            // type string names no enum constant.
                            realm.insert(
                                    KidAppSelection.create(
                                            kid.id,
                                            packageName,
                                            ActivityKind.valueOf(typedItem.type),
                                            appMetaService.getAppLabel(packageName)))
                        };
                    }
                }
            }

    /**
     * The !! makes this throw when no Preferences row has been stored.
     */
    private fun isAutoAddEnabled(): Boolean =
            mainRealm.withRealm { realm ->
                realm.where<Preferences>().findFirst()!!.isSoundEnabled
            }

    /**
     * Counts selections for this package across all kids, not just one.
     */
    private fun hasKidAppRelations(packageName: String) =
            mainRealm.withRealm { realm ->
                realm.where<KidAppSelection>()
                        .equalTo("appId", packageName)
                        .count() > 0
            }
}
