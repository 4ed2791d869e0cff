/*
 * Realm callback that ignores its Void? argument and adds one to lastSyncMillis on the first
 * SyncStatus row, for example 0 becoming 1.
 */
package org.minovik.hyti.connector.cottontail.sync

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.SyncStatus

object ThirdCounterIncrementer : (Void?, ManagedRealm) -> Unit {

    override fun invoke(unused: Void?, realm: ManagedRealm) = incrementCount(unused, realm)

    fun incrementCount(unused: Void?, realm: ManagedRealm) {
        // With no SyncStatus row, findFirst yields null and !! throws NullPointerException.
        realm.where(SyncStatus::class.java).findFirst()!!.let {
            // increment
            it.lastSyncMillis = it.lastSyncMillis + 1
        }
    }
}
