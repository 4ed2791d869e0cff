/*
 * A single-row Realm record that holds two lists of Label rows.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.RealmList
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The apps installed before Hyti (adultLabels) and the apps installed through it (childLabels).
 */
@RealmClass
open class LabelGroup : Item {

  /**
   * The id is fixed at 1, so only one LabelGroup row can exist.
   */
  @PrimaryKey  var id: Int = 1

  /**
   * Both lists start empty on a new row, and nothing here keeps a package out of both lists at
   * once.
   */
  var adultLabels: RealmList<Label> = RealmList()

  var childLabels: RealmList<Label> = RealmList()
}
