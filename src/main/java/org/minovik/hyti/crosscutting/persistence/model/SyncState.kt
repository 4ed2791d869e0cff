/*
 * Kinds of change that SyncChangeEvent stores by name in syncState.
 */
package org.minovik.hyti.crosscutting.persistence.model

enum class SyncState {
  CREATED,
  UPDATED,
  DELETED,
}
