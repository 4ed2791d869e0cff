/*
 * Reads the name of the kid on the first stored Session, giving null when there is no session, no
 * kid or no name.
 */
package org.minovik.hyti.crosscutting.notification

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object KidNameQuery : Function1<ManagedRealm, String?> {
    override operator fun invoke(realm: ManagedRealm): String? = queryKidName(realm)

    private fun queryKidName(realm: ManagedRealm): String? =
            realm.where(Session::class.java).findFirst()
                    ?.kid?.name
}
