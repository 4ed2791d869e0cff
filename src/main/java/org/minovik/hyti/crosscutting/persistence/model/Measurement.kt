/*
 * A Realm row that holds one balance number under a random UUID key.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.UUID

/**
 * A kid's carrot balance; the kid keeps only its id.
 */
@RealmClass
open class Measurement : Item {

  @PrimaryKey  var id: String = UUID.randomUUID().toString()

  var measure: Double = 0.0

  companion object FACTORY {
    /**
     * Sets only measure; each call draws a new id, so saving two results gives two rows rather
     * than one overwritten row.
     */
    fun create(measure: Double): Measurement =
      Measurement().apply { this.measure = measure }
  }
}
