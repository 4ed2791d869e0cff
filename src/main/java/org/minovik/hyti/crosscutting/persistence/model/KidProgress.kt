/*
 * A Realm row that records one signed change to a kid's balance. It is identified by a random id
 * and stamped when it is constructed, through the Stampable fields.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date
import java.util.UUID

/**
 * One change of a kid's carrot balance, kept until it is pushed to the backend.
 */
@RealmClass
open class KidProgress : Stampable {

  /**
   * Each object draws a new UUID, so every saved change becomes its own row.
   */
  @PrimaryKey  override var id: String = UUID.randomUUID().toString()

  override var isPending: Boolean = false

  override var stamp: Date = Date()

  lateinit var kid: Kid

  var value: Double = 0.0

  companion object FACTORY {
    /**
     * Sets only kid and value; isPending stays false and the stamp keeps its construction time.
     */
    fun create(kid: Kid, value: Double): KidProgress =
      KidProgress().apply {
        this.kid = kid
        this.value = value
      }
  }
}
