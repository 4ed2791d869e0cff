package org.minovik.hyti.core.pin

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

class SavePinAction(private val pin: String): (ManagedRealm) -> Unit {

  override fun invoke(realm: ManagedRealm) = savePin(realm)

  fun savePin(realm: ManagedRealm) {
    val session = realm.where(Session::class.java).findFirst()!!
    realm.executeTransaction {
      session.user.pinCode = pin
    }
  }
}
