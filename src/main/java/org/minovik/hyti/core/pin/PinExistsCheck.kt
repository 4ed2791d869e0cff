package org.minovik.hyti.core.pin

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

object PinExistsCheck: (ManagedRealm) -> Boolean {

  override fun invoke(realm: ManagedRealm): Boolean = hasStoredPin(realm)

  fun hasStoredPin(realm: ManagedRealm): Boolean {
    val settings = realm.where(Settings::class.java).findFirst()!!
    return settings.lastLaunchTime != null
  }
}
