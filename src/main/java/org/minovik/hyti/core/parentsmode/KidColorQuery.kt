/*
 * Reads the color of the kid attached to the first Session; throws if no Session record exists.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object KidColorQuery : (ManagedRealm)->Int {
    override fun invoke(realm: ManagedRealm): Int {
        val session = realm.where(Session::class.java).findFirst()!!
        return session.kid.color
    }
}
