/*
 * Reports whether the first stored Session's user has child mode set; a missing session or user
 * gives false.
 */
package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object ChildSettingQuery {
    fun isChildSettingEnabled(realm: ManagedRealm): Boolean =
        realm.where(Session::class.java).findFirst()
            ?.user?.isChildModeSet == true
}
