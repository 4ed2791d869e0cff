package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Account

/**
 * Clears role selection by resetting any users and sessions.
 */
class ClearRoleSelection private constructor() {
    /** Clears role selection by resetting any [User]s.  */
    fun execute(realm: ManagedRealm) {
        // Sessions and users are both changed within this one executeTransaction block.
        realm.executeTransaction {
            // Clear any sessions.
            realm.where(Session::class.java).findAll().deleteAllFromRealm()

            // Reset every stored user.
            val users = realm.where(Account::class.java).findAll()
            // Each user goes through markGroupForDeletion one at a time; with no users the loop is
            // skipped.
            for (user in users) {
                realm.markGroupForDeletion(user)
            }
        }
    }

    /**
     * The constructor is private, so this is the only instance.
     */
    companion object {
        /** Clears role selection by resetting any [User]s.  */
        val RESET_USERS = ClearRoleSelection()
    }
}
