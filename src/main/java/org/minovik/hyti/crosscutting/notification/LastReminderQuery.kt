/*
 * Finds the first stored Session and returns its user after passing it through copyFromRealm, or
 * null when there is no session or no user. NotificationService reads its stamp to decide on the
 * inactivity alarm.
 */
package org.minovik.hyti.crosscutting.notification

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session

object LastReminderQuery : Function1<ManagedRealm, Account?> {
    override operator fun invoke(realm: ManagedRealm): Account? = queryLastReminder(realm)

    private fun queryLastReminder(realm: ManagedRealm): Account? = realm
            .where(Session::class.java).findFirst()
            ?.user
            ?.let{ realm.copyFromRealm(it) }
}
