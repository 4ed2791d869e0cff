/*
 * Returns the gender string of the first Session's kid, failing with !! when no Session is stored.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object KidGenderQuery : (ManagedRealm)->String {
    override fun invoke(realm: ManagedRealm):String {
        val session = realm.where(Session::class.java).findFirst()!!
        return session.kid.gender
    }
}
