/*
 * Realm link between a Kid and an App2, whose primary key is rebuilt from both ids each time
 * either reference is assigned.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class KidAppPairing : Item {

  @PrimaryKey  private var id: String = ""

  var kid: Kid = Kid().apply { this.id = "" }
    set(value) {
      field = value
      rebuildId()
    }

  var app: App2 = App2().apply { this.id = "" }
    set(value) {
      field = value
      rebuildId()
    }

  companion object {
    /**
     * Setting kid and then app leaves id as "kidId_appId", for example "k1_a9". Later changes to
     * the linked objects' ids are not reflected in it.
     */
    fun create(kid: Kid, app: App2): KidAppPairing =
      KidAppPairing().apply {
        this.kid = kid
        this.app = app
      }
  }

  // The id is derived from the kid and app ids
  private fun rebuildId() {
    id = "${kid.id}_${app.id}"
  }
}
