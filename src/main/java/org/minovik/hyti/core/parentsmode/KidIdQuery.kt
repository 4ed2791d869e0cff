/*
 * Returns the id of the kid linked to the first stored Session, throwing if none exists.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object KidIdQuery : (ManagedRealm)->String {
    override fun invoke(realm: ManagedRealm): String {
        val session = realm.where(Session::class.java).findFirst()!!
        return session.kid.id
    }
}
