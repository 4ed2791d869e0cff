package org.minovik.hyti.core.kidsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Kid

object HasNoKids : (ManagedRealm) -> Boolean {
    override fun invoke(realm: ManagedRealm) = realm.hasNoKids()

    /**
     * This counts Kid rows. It is true only when no kid is stored.
     */
    private fun ManagedRealm.hasNoKids(): Boolean =
        where(Kid::class.java).count() < 1
}
