package org.minovik.hyti.core.kidsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object HasNoKids : (ManagedRealm) -> Boolean {
    override fun invoke(realm: ManagedRealm) = realm.hasNoKids()

    /**
     * This counts Session rows, not kids. It is true only when no Session exists.
     */
    private fun ManagedRealm.hasNoKids(): Boolean =
        where(Session::class.java).count() < 1
}
