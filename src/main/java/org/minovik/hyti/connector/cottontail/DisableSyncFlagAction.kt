/*
 * A function object that, given a realm, turns syncEnabled off on the first Settings record;
 * invoke only delegates to disableSyncFlag.
 */
package org.minovik.hyti.connector.cottontail

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal object DisableSyncFlagAction : (Unit, ManagedRealm) -> Unit {

  override operator fun invoke(unit: Unit, realm: ManagedRealm) {
    disableSyncFlag(unit, realm)
  }

  fun disableSyncFlag(unit: Unit, realm: ManagedRealm) {
    // The !! throws when the realm holds no Settings record.
    realm.where(Settings::class.java).findFirst()!!.syncEnabled = false
  }

}
