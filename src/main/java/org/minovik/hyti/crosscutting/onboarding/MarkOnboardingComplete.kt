package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

/**
 * Clears the pending tour on the [Settings] record, if such a record exists.
 */
class MarkOnboardingComplete private constructor() {
    /** Clears the pending tour on the [Settings] record, if present.  */
    fun execute(realm: ManagedRealm) {
        // The field write has to happen inside executeTransaction.
        realm.executeTransaction {
            val settings = realm.where(Settings::class.java).findFirst()
            // If findFirst() yields null there is nothing to clear, so the call changes nothing.
            settings?.tourState = null
        }
    }

    /**
     * The constructor is private, so this shared instance is the only one.
     */
    companion object {
        /** Clears the pending tour on the [Settings] record, if present.  */
        val CLEAR_USER_NAME = MarkOnboardingComplete()
    }
}
