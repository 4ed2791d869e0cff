/*
 * Converts between java.util.Date and threeten Instant at millisecond precision.
 */
package org.minovik.hyti.crosscutting.persistence.model

import org.threeten.bp.Instant
import java.util.Date

fun Date.toInstant(): Instant {
  return Instant.ofEpochMilli(time)
}

fun Instant.toDate(): Date {
  return Date(toEpochMilli())
}
