/*
 * Reads the pinEnabled flag from the first stored Account; throws if no Account record exists.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account

object PinEnabledQuery : (ManagedRealm)->Boolean {
    override fun invoke(realm: ManagedRealm): Boolean {
        val account = realm.where(Account::class.java).findFirst()!!
        return account.pinEnabled
    }
}
