/*
 * Reports an active session once the first Settings record has a last launch time; having no
 * Settings record at all throws.
 */
package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal object HasActiveSessionQuery {
    fun hasActiveSession(realm: ManagedRealm): Boolean =
        realm.where(Settings::class.java).findFirst()!!.lastLaunchTime != null
}
