/*
 * Keeps the kid's stored app selections and the kid's appIds list in step inside one Realm
 * transaction. All additions are applied first, then all removals.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import io.realm.Realm
import io.realm.RealmResults
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * Saves the added kid app relations and deletes the removed ones, keeping the kid's list of app ids in step.
 */
internal class KidAppSyncTransaction(
    private val selectionsToAdd: List<KidAppSelection>,
    private val realm: ManagedRealm,
    private val session: Session,
    private val selectionsToRemove: List<KidAppSelection>
) : (Realm) -> Unit {

    /**
     * The Realm argument goes unused; every write goes through the ManagedRealm held by this
     * class.
     */
    override fun invoke(it: Realm) {
        for (selection in selectionsToAdd) {
            val appId = selection.appId
            realm.copyToRealmOrUpdate(selection)
            // The contains check keeps appIds free of duplicates when a selection is saved again.
            if (!session.kid.appIds.contains(appId)) {
                session.kid.appIds.add(appId)
            }
        }

        // Removals run after additions. A selection whose appId appears in both lists therefore
        // ends up absent from appIds. Matching rows are found by id and type, not by appId.
        for (appToDelete in selectionsToRemove) {
            val appIdToRemove = appToDelete.appId
            session.kid.appIds.remove(appIdToRemove)
            val deletedAppSelections: RealmResults<KidAppSelection> = realm.where(KidAppSelection::class.java)
                    .equalTo("id", appToDelete.id)
                    .equalTo("type", appToDelete.type)
                    .findAll()
            for (kas in deletedAppSelections) {
                realm.markGroupForDeletion(kas)
            }
        }
    }
}
