/*
 * Realm pair of an id and an ActivityKind name. Both fields are lateinit, so create sets them
 * before either is read.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required

@RealmClass
open class TypedItem : Item {

  @PrimaryKey  @Required  lateinit var id: String

  @Required  lateinit var type: String

  companion object {
    fun create(id: String, type: ActivityKind): TypedItem =
      TypedItem().apply {
        this.id = id
        this.type = type.name
      }
  }
}
