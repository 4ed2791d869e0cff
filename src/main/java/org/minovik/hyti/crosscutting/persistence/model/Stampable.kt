/*
 * Id, pending flag and change stamp; touch resets stamp to now.
 */
package org.minovik.hyti.crosscutting.persistence.model

import java.util.Date

interface Stampable : Item {
  val id: String

  var isPending: Boolean

  var stamp: Date

  fun touch() {
    stamp = Date()
  }
}
