package org.minovik.hyti.crosscutting.notification

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

object PairingIncompleteQuery : Function1<ManagedRealm, Boolean> {
    override operator fun invoke(realm: ManagedRealm): Boolean = queryPairingIncomplete(realm)

    /**
     * No Settings row counts as complete, so no reminders are scheduled.
     */
    private fun queryPairingIncomplete(realm: ManagedRealm): Boolean {
        val settings = realm.where(Settings::class.java).findFirst() ?: return false

        // Incomplete means the app has been launched at least once but tourState was never set.
        return settings.lastLaunchTime != null && settings.tourState == null
    }
}
