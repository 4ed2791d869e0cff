/*
 * Backs a screen where the parent picks class or recess apps for the kid of the current session.
 * The category field picks the color, activity kind, title and submit label. loadInstalledApps
 * reads the kid's stored selections from Realm and returns the launchable installed apps not yet
 * actively selected, sorted by label. The caller fills selectedPackages, then saveSelections
 * writes them as KidAppSelection records in one transaction and empties the set.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.arch.lifecycle.ViewModel
import android.content.Context
import android.databinding.ObservableField
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.appmeta.AppLoader
import org.minovik.hyti.crosscutting.usage2.InstalledApp
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

class AllAppsSelectionViewModel : ViewModel() {
    enum class Category {
        CLASS, RECESS
    }

    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var appMetaService: AppInfoRepository
    @Inject lateinit var appScanner: AppLoader

    /**
     * Defaults to CLASS; set it before calling setColorFor or the label methods, since they all
     * branch on it.
     */
    var category = Category.CLASS
    /**
     * Holds a resolved color value, not a resource id, and stays empty until setColorFor runs.
     */
    val color = ObservableField<Int>()

    val selectedPackages = mutableSetOf<String>()

    val subject = BehaviorSubject.create<Unit>()

    init {
        App.COMPONENT.injectAllAppsSelectionViewModel(this)
    }

    fun setColorFor(context: Context) {
        val colorId = when (category) {
            Category.CLASS -> R.color.green
            Category.RECESS -> R.color.yellow
        }
        color.set(ContextCompat.getColor(context, colorId))
    }

    fun toActivityKind(): ActivityKind = when (category) {
        Category.CLASS -> ActivityKind.CLASS
        Category.RECESS -> ActivityKind.RECESS
    }

    @StringRes fun titleResId() = when (category) {
            Category.CLASS -> R.string.all_class
            Category.RECESS -> R.string.all_recess
        }

    /**
     * For recess, the label depends on the current selection: with nothing picked the button reads
     * as a plain "next".
     */
    fun submitLabelResId() = when (category) {
        Category.CLASS -> R.string.onboarding_class_app_submit_label
        Category.RECESS ->
            if (selectedPackages.isEmpty()) R.string.all_button_next_label
            else R.string.onboarding_recess_app_submit_label
    }

    // Load currently stored activities, so we can compare them against installed packages.
    private fun loadKidSelections(): List<KidAppSelection> = mainRealm.withRealm { realm ->
            val query = realm.where(Session::class.java).findFirst()
            // Assumes a Session row exists; with none, the !! throws a NullPointerException.
            val kid = query!!.kid

            // copyAllFromRealm returns unmanaged copies, so the list can still be read after
            // withRealm finishes.
            realm.copyAllFromRealm(kid.getKidAppRelations(realm))
        }

    fun loadInstalledApps(context: Context): List<InstalledApp> {
        val kidSelections = loadKidSelections()
        // Only active selections are excluded, so apps with an inactive record are offered again.
        val kidsAppIds = kidSelections.filter { it.active }.map { it.appId }

        // Example: installed a, b and c, b has no launcher activity and c is actively selected, so
        // only a is returned.
        val apps = appScanner.getInstalledPackageNames()
                .filter { appScanner.hasLauncherActivity(it) }
                .filter { !kidsAppIds.contains(it) }
        return apps
                .map { appId -> InstalledApp(context, appId) }
                .sortedWith(compareBy { it.label })
    }

    fun saveSelections() = mainRealm.withRealm { realm ->
        val query = realm.where(Session::class.java).findFirst()
        val kid = query!!.kid
        // Read before the transaction, so it reflects the relations as they were before this save.
        val existingRelations = kid.getKidAppRelations(realm)

        realm.executeTransaction {
            for (app in selectedPackages) {
                val activity = KidAppSelection.create(kid.id, app, toActivityKind(), appMetaService.getAppLabel(app))
                val relation = realm.copyToRealmOrUpdate(activity)

                // The appId is added to kid.appIds only for a relation that was not already
                // linked, which keeps ids from being appended twice.
                if (!existingRelations.contains(relation)) {
                    kid.appIds.add(relation.appId)
                }
            }
        }
        // Cleared after the transaction so the next category starts with an empty selection.
        selectedPackages.clear()
    }
}
