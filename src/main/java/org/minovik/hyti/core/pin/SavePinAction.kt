/*
 * Built with a PIN, then run against a realm to write that PIN onto the first stored account; it
 * throws when no account exists.
 */
package org.minovik.hyti.core.pin

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account

class SavePinAction(private val pin: String): (ManagedRealm) -> Unit {

  override fun invoke(realm: ManagedRealm) = savePin(realm)

  fun savePin(realm: ManagedRealm) {
    val account = realm.where(Account::class.java).findFirst()!!
    // Managed objects can only be changed inside a write transaction.
    realm.executeTransaction {
      account.pin = pin
    }
  }
}
