/*
 * A Realm row with one list of package name strings.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.RealmList
import io.realm.annotations.RealmClass

/**
 * Apps handed over from a setup stage that has not finished; while any are listed, kids mode
 * starts over from the bootstrap screen.
 */
@RealmClass
open class StageHandoff : Item {

  /**
   * Empty on a new row.
   */
  var selectedApps: RealmList<String> = RealmList()
}
