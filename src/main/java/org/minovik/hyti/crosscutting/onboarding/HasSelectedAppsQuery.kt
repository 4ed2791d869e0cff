/*
 * Reports whether at least one KidAppSelection record is stored, counting records rather than
 * loading them.
 */
package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection

internal object HasSelectedAppsQuery {
    fun hasSelectedApps(realm: ManagedRealm): Boolean =
        realm.where(KidAppSelection::class.java).count() > 0
}
