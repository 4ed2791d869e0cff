/*
 * Copies entityTypeChangeInfo.carrots into syncStatus.lastFailedMillis whenever invoked with a
 * ManagedRealm; both objects are captured at construction, and the write changes the held
 * SyncStatus in place.
 */
package org.minovik.hyti.connector.cottontail.sync

class SetCarrotsAction(private val syncStatus: org.minovik.hyti.crosscutting.persistence.model.SyncStatus, private val entityTypeChangeInfo: org.minovik.hyti.connector.cottontail.model.EntityTypeChangeInfo): (org.minovik.hyti.crosscutting.persistence.ManagedRealm) -> Unit {
    override fun invoke(t: org.minovik.hyti.crosscutting.persistence.ManagedRealm) {
        syncStatus.lastFailedMillis = entityTypeChangeInfo.carrots
    }
}
