/*
 * A function object that, given a realm, resets the first SyncStatus record; invoke only delegates
 * to clearRecords.
 */
package org.minovik.hyti.connector.cottontail

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.SyncStatus

internal object ClearRecordsAction : (Unit, ManagedRealm) -> Unit {

  override operator fun invoke(unit: Unit, realm: ManagedRealm) {
    clearRecords(unit, realm)
  }

  fun clearRecords(unit: Unit, realm: ManagedRealm) {
    // The !! throws when the realm holds no SyncStatus record.
    realm.where(SyncStatus::class.java).findFirst()!!.reset()
  }

}
