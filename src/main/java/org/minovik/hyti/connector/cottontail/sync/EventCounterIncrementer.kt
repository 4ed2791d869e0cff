/*
 * Realm callback that bumps the event's attempts counter in place and returns that same instance,
 * for example 2 becoming 3; the realm argument is not used.
 */
package org.minovik.hyti.connector.cottontail.sync

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent

object EventCounterIncrementer : (SyncChangeEvent, ManagedRealm) -> SyncChangeEvent {
    override fun invoke(event: SyncChangeEvent, realm: ManagedRealm) = incrementCount(event, realm)

    fun incrementCount(event: SyncChangeEvent, realm: ManagedRealm): SyncChangeEvent {
        event.let { it.attempts++ }
        return event
    }
}
