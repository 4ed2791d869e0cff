/*
 * Realm record of a change to an entity, keyed by entity id and change type, so its primary key
 * allows one row for each such pair.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required
import java.util.Date

@RealmClass
open class SyncChangeEvent : Item {
  @PrimaryKey  var id: String = ""
    private set

  @Required  var type: String = ""
    set(value) {
      field = value
      rebuildId()
    }

  @Index  @Required  var timestamp: Date = Date()

  @Required  var syncState: String = ""

  var entityId: String = ""
    set(value) {
      field = value
      rebuildId()
    }

  var attempts: Int = 0

  companion object {
    /**
     * The id parameter is the entity id, and syncState is stored by its enum name.
     */
    fun create(
      id: String,
      type: String,
      syncState: SyncState,
      timestamp: Date = Date()
    ): SyncChangeEvent {
      return SyncChangeEvent().apply {
        this.entityId = id
        this.type = type
        this.syncState = syncState.name
        this.timestamp = timestamp
      }
    }
  }

  // The id is derived from the entity id and the type
  private fun rebuildId() {
    // For entityId "42" and type "App", the id is "42_App". It is rebuilt on each assignment of
    // either field.
    id = entityId + "_" + type
  }

  override fun toString(): String {
    return "SyncChangeEvent(" +
        "entityId='" + entityId + "', " +
        "type='" + type + "', " +
        "syncState='" + syncState + "', " +
        "timestamp=" + timestamp +
        ")"
  }

}
