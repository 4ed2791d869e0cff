/*
 * Returns the first stored account's PIN, or an empty string when there is no account or its PIN
 * is null.
 */
package org.minovik.hyti.core.pin

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account

object StoredPinReader: (ManagedRealm) -> String {

  override fun invoke(realm: ManagedRealm): String = readStoredPin(realm)

  fun readStoredPin(realm: ManagedRealm): String {
    return realm.where(Account::class.java).findFirst()?.pin ?: ""
  }
}
