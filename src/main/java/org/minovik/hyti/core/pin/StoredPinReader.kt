package org.minovik.hyti.core.pin

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object StoredPinReader: (ManagedRealm) -> String {

  override fun invoke(realm: ManagedRealm): String = readStoredPin(realm)

  fun readStoredPin(realm: ManagedRealm): String {
    val session = realm.where(Session::class.java).findFirst()!!
    return session.user.pinCode ?: ""
  }
}
