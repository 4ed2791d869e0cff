/*
 * Reports whether a PIN is stored, treating a missing account and a blank PIN the same way.
 */
package org.minovik.hyti.core.pin

import org.minovik.hyti.crosscutting.persistence.ManagedRealm

object PinExistsCheck: (ManagedRealm) -> Boolean {

  override fun invoke(realm: ManagedRealm): Boolean = hasStoredPin(realm)

  fun hasStoredPin(realm: ManagedRealm): Boolean {
    return StoredPinReader.readStoredPin(realm).isNotBlank()
  }
}
