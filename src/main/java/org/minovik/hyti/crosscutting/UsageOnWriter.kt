/*
 * Sets isArchived to true on the first Flags row, ignoring the Realm argument and querying the
 * captured ManagedRealm instead.
 */
package org.minovik.hyti.crosscutting

import io.realm.Realm
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Flags

internal class UsageOnWriter(private val realm: ManagedRealm) : (Realm) -> Unit {

  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Realm) {
    // Throws if no Flags row exists.
    val appSettings = realm.where(Flags::class.java).findFirst()!!
    appSettings.isArchived = true
  }
}
