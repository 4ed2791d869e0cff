/*
 * Stampable record of an app chosen for a kid. Its key is kidId and appId joined by an underscore,
 * and it is rebuilt whenever either one is set.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required
import java.util.Date

@RealmClass
open class KidAppSelection : Stampable {
  @PrimaryKey  override var id: String = ""
  @Index  override var stamp: Date = Date()
  @Index  override var isPending: Boolean = false
  var kidId: String = ""
    set(value) {
      field = value
      rebuildId()
    }
  var appId: String = ""
    set(value) {
      field = value
      rebuildId()
    }
  /**
   * This stays unset until create or a caller assigns it, and reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  @Required  lateinit var type: String
  @Required  var label: String = ""
  var active: Boolean = true

  companion object {
    fun create(kidId: String, appId: String, type: ActivityKind, label: String): KidAppSelection =
      KidAppSelection().apply {
        this.kidId = kidId
        this.appId = appId
        this.type = type.name
        this.label = label
      }
  }

  // The id is derived from the kid and app ids
  private fun rebuildId() {
    // With only kidId "k1" set, id is "k1_". After appId "a9" is set, it becomes "k1_a9".
    id = "${kidId}_$appId"
  }
}
