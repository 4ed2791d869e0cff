/*
 * Single-row record under primary key 1 that holds the last sync time, starting at the epoch.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date

@RealmClass
open class SyncTimestamp : Item {

  @PrimaryKey  var id: Int = 1

  var lastSync: Date = Date(0)

  companion object {
    fun create(): SyncTimestamp =
      SyncTimestamp()
  }

}
