/*
 * Realm callback taking an ignored Void? and a ManagedRealm: it deletes the captured
 * KidAppSelection, then adds one to lastDeletedMillis on the first SyncStatus row.
 */
package org.minovik.hyti.connector.cottontail.sync

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.SyncStatus

class CounterIncrementer(private val selection: KidAppSelection) : (Void?, ManagedRealm) -> Unit {

    override fun invoke(unused: Void?, realm: ManagedRealm) = incrementCount(unused, realm)

    fun incrementCount(unused: Void?, realm: ManagedRealm) {
        realm.deleteFromRealm(selection)

        // Runs after the deletion; with no SyncStatus row, findFirst yields null and !! throws
        // NullPointerException.
        realm.where(SyncStatus::class.java).findFirst()!!.let {
            // increment
            it.lastDeletedMillis = it.lastDeletedMillis + 1
        }
    }

}
