/*
 * Looks up the first Session and returns its kid through copyFromRealm rather than the live
 * object; a missing Session throws.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

object KidQuery : (ManagedRealm)->Kid {
    override fun invoke(realm: ManagedRealm): Kid {
        val session = realm.where(Session::class.java).findFirst()!!
        return realm.copyFromRealm(session.kid)
    }
}
