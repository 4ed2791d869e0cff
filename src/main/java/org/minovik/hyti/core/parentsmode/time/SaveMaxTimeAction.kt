/*
 * Stores a Duration as the daily limit in the first Session's kid schedule and writes it in
 * minutes, which is the unit that MaxTimeReader reads back.
 */
package org.minovik.hyti.core.parentsmode.time

import org.threeten.bp.Duration
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal class SaveMaxTimeAction(private val duration: Duration): (ManagedRealm) -> Unit {
    override fun invoke(realm: ManagedRealm) {
        realm.run { updateDailyMaxTime() }
    }

    private fun ManagedRealm.updateDailyMaxTime() = where(Session::class.java).findFirst()!!.run {
        // toMinutes truncates, so 90 minutes 40 seconds is stored as 90.
        executeTransaction { kid.schedule.duration = duration.toMinutes() }
    }
}
