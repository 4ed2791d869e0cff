/*
 * Collects the kids of the first Session's user through copyAllFromRealm as a List; throws when no
 * Session record is stored.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

object KidsQuery : (ManagedRealm)->List<Kid> {
    override fun invoke(realm: ManagedRealm): List<Kid> {
        val session = realm.where(Session::class.java).findFirst()!!
        return realm.copyAllFromRealm(session.user.kids)
    }
}
