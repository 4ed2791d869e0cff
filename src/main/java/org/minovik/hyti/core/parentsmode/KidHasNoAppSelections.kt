/*
 * Reports whether the current session's kid has no KidAppSelection records, matching them by the
 * kid's id.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

object KidHasNoAppSelections : (ManagedRealm)->Boolean {
    override fun invoke(realm: ManagedRealm): Boolean {
        val session = realm.where(Session::class.java).findFirst()!!
        val kid = session.kid
        // Counts matches rather than loading them; any count above zero, such as 1, gives false.
        return realm
                .where(KidAppSelection::class.java)
                .equalTo("kidId", kid.id)
                .count() == 0L
    }
}
