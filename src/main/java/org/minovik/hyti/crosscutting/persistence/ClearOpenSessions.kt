/*
 * Marks every SessionRecord still flagged open as closed in a single transaction, and skips the
 * write when none are open; the query goes through where, so its pending filter applies.
 */
package org.minovik.hyti.crosscutting.persistence

import org.minovik.hyti.crosscutting.persistence.model.SessionRecord

internal object ClearOpenSessions : (ManagedRealm) -> Unit {
    override fun invoke(realm: ManagedRealm) = closeOpenSessions(realm)

    fun closeOpenSessions(realm: ManagedRealm) {
        val openUsageSessions = realm.where<SessionRecord>()
                .equalTo("open", true)
                .findAll()

        if (!openUsageSessions.isEmpty()) {
            realm.executeTransaction {
                openUsageSessions.forEach {
                    it.open = false
                }
            }
        }
    }
}
