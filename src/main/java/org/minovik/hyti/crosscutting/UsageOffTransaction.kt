/*
 * Clears the stored usage-tracking flag by running UsageOffWriter through the realm's
 * executeTransaction.
 */
package org.minovik.hyti.crosscutting

import org.minovik.hyti.crosscutting.persistence.ManagedRealm

internal object UsageOffTransaction {
  fun markUsageOff(realm: ManagedRealm) {
    realm.executeTransaction(UsageOffWriter(realm))
  }
}
