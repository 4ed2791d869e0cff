/*
 * Sets lastSeen on the first Settings row to now, ignoring the Realm argument and querying the
 * captured ManagedRealm; throws if no Settings row exists.
 */
package org.minovik.hyti.crosscutting

import io.realm.Realm
import java.util.Date
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal class AppLastSeenUpdater(private val realm: ManagedRealm) : (Realm) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Realm) {
    realm.where(Settings::class.java).findFirst()!!.lastSeen = Date()
  }
}
