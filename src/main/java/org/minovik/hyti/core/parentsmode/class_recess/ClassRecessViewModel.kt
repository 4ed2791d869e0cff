/*
 * Loads the current session kid's app selections from Realm and splits them into a class list and
 * a recess list, then filters those lists by whether each app is installed. It also reads and
 * writes the class/recess flag on the Settings row. Dependencies are injected in init, so every
 * method can use them. The lists stay empty until refresh runs, and toggleActive calls refresh
 * after each write.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import android.arch.lifecycle.ViewModel
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.playinstall.AppInstaller

class ClassRecessViewModel : ViewModel() {

    @Inject lateinit var appMetaService: AppInfoRepository

    @Inject lateinit var mainRealm: RealmRepository

    @Inject lateinit var appInstallerService: AppInstaller

    /**
     * Holds only what the last refresh loaded; it is empty before the first call.
     */
    val classSelections = mutableListOf<KidAppSelection>()

    val recessSelections = mutableListOf<KidAppSelection>()

    var mode = Mode.CLASS

    /**
     * Each of these four filters builds a new list on every call and queries isInstalled for every
     * entry.
     */
    fun uninstalledClassSelections() = classSelections.filter { !appMetaService.isInstalled(it.appId) }

    fun uninstalledRecessSelections() = recessSelections.filter { !appMetaService.isInstalled(it.appId) }

    fun installedClassSelections() = classSelections.filter { appMetaService.isInstalled(it.appId) }

    fun installedRecessSelections() = recessSelections.filter { appMetaService.isInstalled(it.appId) }

    init {
        // Injection runs in init so the lateinit fields are set before any other method can use
        // them.
        App.COMPONENT.injectClassRecessViewModel(this)
    }

    /**
     * Assumes a Settings row exists; if none does, the !! throws.
     */
    fun settingsFlag() = mainRealm.withRealm {
        it.where(Settings::class.java)
                .findFirst()!!
                .classRecessFlag
    }

    fun shouldShowIntro() = !settingsFlag()

    /**
     * Example: setIntroShown(true) calls updateFlag(false), which stores true, so shouldShowIntro
     * then returns false.
     */
    fun setIntroShown(shown: Boolean) = updateFlag(!shown)

    // Stores the inverse of the given flag
    fun updateFlag(flag: Boolean) = mainRealm.withRealm {

        // The row is looked up before the write transaction, and the change to it is made inside
        // the transaction.
        val settings = it.where(Settings::class.java).findFirst()!!
        it.executeTransaction { realm ->
            settings.classRecessFlag = !flag
            realm.copyToRealmOrUpdate(settings)
        }
    }

    fun refresh() = mainRealm.withRealm {
        // Assumes a Session exists; only selections whose kidId matches that session's kid are
        // loaded.
        val session = it.where(Session::class.java).findFirst()!!

        // Unmanaged copies are stored. Rows typed CLASS go to the first partition, and every other
        // type goes to the recess list.
        it.where(KidAppSelection::class.java)
                .equalTo("kidId", session.kid.id)
                .findAll()
                .let { relations -> it.copyAllFromRealm(relations) }
                .partition { it.type == ActivityKind.CLASS.name }
                .let {
                    // Clearing before adding means each refresh replaces both lists instead of
                    // appending to them.
                    classSelections.clear()
                    recessSelections.clear()
                    classSelections.addAll(it.first)
                    recessSelections.addAll(it.second)
                }
    }

    fun toggleActive(kidAppRelation: KidAppSelection) = mainRealm.withRealm {
        // Holds the copy made inside the transaction lambda so it can be returned afterwards.
        var toggled: KidAppSelection? = null
        it.executeTransaction { realm ->
            realm.where(KidAppSelection::class.java)
                    .equalTo("appId", kidAppRelation.appId)
                    .equalTo("kidId", kidAppRelation.kidId)
                    .findFirst()!!
                    .also {
                        // The new value is the inverse of the argument's active field, not of the
                        // stored row's. For example, an argument with active=true leaves the row
                        // inactive.
                        it.active = !(kidAppRelation.active)
                        toggled = realm.copyFromRealm(it)
                    }
        }
        // Reloads both lists so they show the toggled row, then returns the detached copy.
        refresh()
        toggled!!
    }

    /**
     * The activity also passes these names through its intent extra.
     */
    enum class Mode { CLASS, RECESS }
}
