/*
 * Realm callback that removes the given SyncChangeEvent through ManagedRealm.deleteFromRealm and
 * returns nothing.
 */
package org.minovik.hyti.connector.cottontail.sync

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent

object EventRealmCopier : (SyncChangeEvent, ManagedRealm) -> Unit {
    override fun invoke(syncChangeEvent: SyncChangeEvent, realm: ManagedRealm) = copyToRealm(syncChangeEvent, realm)

    fun copyToRealm(syncChangeEvent: SyncChangeEvent, realm: ManagedRealm) {
        realm.deleteFromRealm(syncChangeEvent)
    }
}
