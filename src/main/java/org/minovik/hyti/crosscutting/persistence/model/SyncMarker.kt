/*
 * Realm row that marks an entity by its id, with a private indexed timestamp set when the object
 * is constructed.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date

@RealmClass
open class SyncMarker : Item {
  @PrimaryKey  var id: String = ""
  @Index  private var timestamp: Date = Date()

  companion object {
    fun create(entityId: String): SyncMarker =
      SyncMarker().apply { id = entityId }
  }
}
