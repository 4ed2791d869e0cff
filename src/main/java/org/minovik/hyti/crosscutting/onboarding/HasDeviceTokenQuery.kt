/*
 * Reports whether the first Session's user holds a device token that is not blank; a missing
 * session, user or token gives false.
 */
package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object HasDeviceTokenQuery {
    fun hasDeviceToken(realm: ManagedRealm): Boolean =
        realm.where(Session::class.java).findFirst()
            ?.user?.deviceToken?.isNotBlank() == true
}
