/*
 * Returns an unmanaged copy of the first Flags row and throws if no such row exists.
 */
package org.minovik.hyti.crosscutting

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Flags

internal object HytiAndroidServiceSettingsLookup {
  fun findAppSettings(realm: ManagedRealm): Flags {
    return realm.copyFromRealm(realm.where(Flags::class.java)
        .findFirst()!!)
  }
}
