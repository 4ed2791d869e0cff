/*
 * Holds the current kid's class and recess app selections for kids mode, read from Realm as
 * detached copies so the lists outlive the Realm access. Dependency injection in init fills the
 * lateinit repositories, and every query goes through the kid linked to the single Session row.
 */
package org.minovik.hyti.core.kidsmode

import android.arch.lifecycle.ViewModel
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.permissions.PermissionService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings

class KidsModeViewModel : ViewModel() {

    init {
        App.COMPONENT.injectKidsModeViewModel(this)
    }

    lateinit var preferenceStore: AppInfoRepository
    lateinit var mainRealm: RealmRepository
    lateinit var permissionService: PermissionService

    /**
     * Both lists are replaced only by reload, which fills them with unmanaged copies of Realm
     * objects.
     */
    val classes = mutableListOf<KidAppSelection>()
    val recesses = mutableListOf<KidAppSelection>()

    fun refreshIfEmpty() {
        // If either list is empty, both lists are reloaded, so a kid with no recess apps triggers
        // a query on every call.
        if(classes.isEmpty() || recesses.isEmpty()) {
            reload()
        }
    }

    fun reload() {
        classes.clear()
        classes.addAll(loadRelations(ActivityKind.CLASS))
        recesses.clear()
        recesses.addAll(loadRelations(ActivityKind.RECESS))
    }

    /**
     * Keeps the current kid's selections of one ActivityKind, matched by its name, and sorts them
     * by label.
     */
    private fun loadRelations(kind: ActivityKind) = mainRealm.withRealm { realm ->
        val session = realm.where(Session::class.java).findFirst()!!
        val kid = session.kid
        val relations =
            realm.where(KidAppSelection::class.java)
                .equalTo("kidId", kid.id)
                .equalTo("type", kind.name)
                .findAllSorted("label")
        realm.copyAllFromRealm(relations)
    }

    fun isKidsModeOff() = !isKidsModeActive()

    fun findCurrentKid() = mainRealm.withRealm { realm ->
        val session = realm.where(Session::class.java).findFirst()!!
        realm.copyFromRealm(session.kid)
    }

    /**
     * True only when a launch time is recorded and an active Session exists; a missing Session
     * counts as inactive, but a missing Settings row throws.
     */
    private fun isKidsModeActive(): Boolean = mainRealm.withRealm { realm ->
        val settings = realm.where(Settings::class.java).findFirst()!!
        (settings.lastLaunchTime != null)
        && (realm.where(Session::class.java).findFirst()?.isActive ?: false)
    }
}
