/*
 * A single-row Realm record of two app-wide boolean switches, both off on a new row until
 * something sets them.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Preferences : Item {

  /**
   * The id is fixed at 1, so only one Preferences row can exist.
   */
  @PrimaryKey  var id: Int = 1

  /**
   * The app launch delay switch.
   */
  var isNotifyEnabled: Boolean = false

  /**
   * The switch that adds newly installed class and recess apps to every kid.
   */
  var isSoundEnabled: Boolean = false
}
