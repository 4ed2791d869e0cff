package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * Selects the first kid of the session's user and marks the [Session] active, unless it already is.
 */
class ResetOnboardingState private constructor() {
    /** Selects the first kid when the session is not yet active.  */
    fun execute(realm: ManagedRealm) {
        // This read happens outside any transaction; a transaction opens only when a change is
        // needed.
        val session = realm.where(Session::class.java).findFirst()

        // Auto-select the first kid account, but only if the user has kids and this is not
        // an initialized session.
        if (session != null && !session.user.kids.isEmpty() && !session.isActive) {
            realm.executeTransaction {
                // The kids list was checked as non-empty above, but !! still throws if its first
                // element is null.
                session.kid = session.user.kids.first()!!
                session.isActive = true
            }
        }
    }

    /**
     * The constructor is private, so this is the only instance.
     */
    companion object {
        /**
         * Automatically selects the first kid and marks the session active. Has no effect when the
         * user has no kids or the session is already active.
         */
        val SELECT_FIRST_PROFILE = ResetOnboardingState()
    }
}
