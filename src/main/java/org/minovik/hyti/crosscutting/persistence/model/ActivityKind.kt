/*
 * Classifies an app as class time, recess time, or neither of the two.
 */
package org.minovik.hyti.crosscutting.persistence.model

/**
 * Persisted by name in TypedItem.type and KidAppSelection.type.
 */
enum class ActivityKind {
  CLASS,
  RECESS,
  NEITHER,
}
