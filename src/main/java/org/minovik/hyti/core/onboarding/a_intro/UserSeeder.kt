/*
 * A function object passed to withRealm that creates a Session for the single stored Account when
 * no session exists yet.
 */
package org.minovik.hyti.core.onboarding.a_intro

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object UserSeeder : (ManagedRealm) -> Unit {
    override fun invoke(realm: ManagedRealm) {
        // With zero or several accounts, or an existing session, nothing is written.
        if (realm.where(Session::class.java).findFirst() == null && realm.where(Account::class.java).count() == 1L) {
            val user = realm.where(Account::class.java).findFirst()!!
            realm.executeTransaction {
                realm.copyToRealm(Session.FACTORY.create(user))
            }
        }
    }
}
