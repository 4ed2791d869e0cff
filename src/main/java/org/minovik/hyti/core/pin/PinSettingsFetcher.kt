/*
 * Returns a detached copy of the account linked to the first stored session, readable outside the
 * realm; it throws a NullPointerException when no session exists.
 */
package org.minovik.hyti.core.pin

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session

object PinSettingsFetcher: (ManagedRealm) -> Account {

  override fun invoke(realm: ManagedRealm): Account = fetchPinRecord(realm)

  fun fetchPinRecord(realm: ManagedRealm): Account {
    val session = realm.where(Session::class.java).findFirst()!!
    return realm.copyFromRealm(session.user)
  }
}
