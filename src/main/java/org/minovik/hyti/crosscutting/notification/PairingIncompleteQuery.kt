package org.minovik.hyti.crosscutting.notification

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

object PairingIncompleteQuery : Function1<ManagedRealm, Boolean> {
    override operator fun invoke(realm: ManagedRealm): Boolean = queryOnboardingComplete(realm)

    /**
     * No Settings row counts as not complete, so no reminders are scheduled.
     */
    private fun queryOnboardingComplete(realm: ManagedRealm): Boolean {
        val settings = realm.where(Settings::class.java).findFirst() ?: return false

        // Complete means the app has been launched at least once and no tourState is stored.
        return settings.lastLaunchTime != null && settings.tourState == null
    }
}
