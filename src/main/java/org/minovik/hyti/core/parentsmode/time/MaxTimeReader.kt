/*
 * Reads the daily limit, in minutes, from the kid schedule of the first stored Session.
 */
package org.minovik.hyti.core.parentsmode.time

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object MaxTimeReader : (ManagedRealm) -> Long {
    /**
     * A missing session, kid or schedule reads as 0, so an absent, zero or negative value all end
     * up as the default.
     */
    override fun invoke(realm: ManagedRealm) = realm.run { readDailyMaxMinutes() }

    // Falls back to 90 minutes when nothing positive is stored
    private fun ManagedRealm.readDailyMaxMinutes() = (where(Session::class.java).findFirst()?.kid?.schedule?.duration ?: 0L).let { if (it <= 0) 90L else it }
}
