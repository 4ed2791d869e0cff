package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * Clears kid setup progress from a [Session], if one exists.
 */
class ClearKidSetup private constructor() {
    /** Removes in-progress kid setup data from an existing [Session].  */
    fun execute(realm: ManagedRealm) {
        realm.executeTransaction {
            val session = realm.where(Session::class.java).findFirst()

            // With no session or no linked user nothing is changed, though the transaction still
            // runs.
            val user = session?.user
            if (user != null) {
                user.role = ""
            }
        }
    }

    /**
     * The constructor is private, so this is the only instance.
     */
    companion object {
        /** Removes in-progress kid setup data from an existing [Session].  */
        val CLEAR_PRIMARY_USER_LABEL = ClearKidSetup()
    }
}
