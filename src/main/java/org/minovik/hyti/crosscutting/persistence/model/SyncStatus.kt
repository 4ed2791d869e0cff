/*
 * Single-row sync bookkeeping under primary key 1, holding a millisecond timestamp for each kind
 * of sync event.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date

@RealmClass
open class SyncStatus : Item {

  @PrimaryKey  var id: Int = 1

  /**
   * -1 is the value on creation and after clear.
   */
  @Index  var lastCreatedMillis: Long = -1L

  @Index  var lastUpdatedMillis: Long = -1L

  @Index  var lastDeletedMillis: Long = -1L

  @Index  var lastSyncMillis: Long = -1L

  @Index  var lastFailedMillis: Long = -1L

  var lastChecked: Date = Date(0)

  companion object {
    fun create(): SyncStatus =
      SyncStatus()
  }

  /**
   * Sets every millis field to 0, unlike clear, which restores the initial -1. Both put
   * lastChecked at the epoch.
   */
  fun reset() {
    lastCreatedMillis = 0L
    lastUpdatedMillis = 0L
    lastDeletedMillis = 0L
    lastSyncMillis = 0L
    lastFailedMillis = 0L
    lastChecked = Date(0)
  }

  fun clear() {
    lastCreatedMillis = -1L
    lastUpdatedMillis = -1L
    lastDeletedMillis = -1L
    lastSyncMillis = -1L
    lastFailedMillis = -1L
    lastChecked = Date(0)
  }

}
