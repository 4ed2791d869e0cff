/*
 * Applies a Kid-and-CarrotsDto pair, as built by CarrotsPairMapper, to that Kid using the given
 * ManagedRealm.
 */
package org.minovik.hyti.connector.cottontail.sync

object UpdateCarrotsAction: (Pair<org.minovik.hyti.crosscutting.persistence.model.Kid, org.minovik.hyti.connector.cottontail.model.CarrotsDto>, org.minovik.hyti.crosscutting.persistence.ManagedRealm) -> Unit {
    override fun invoke(kidCarrotsPair: Pair<org.minovik.hyti.crosscutting.persistence.model.Kid, org.minovik.hyti.connector.cottontail.model.CarrotsDto>, managedRealm: org.minovik.hyti.crosscutting.persistence.ManagedRealm) {
        // The same amount reaches the Kid twice: first through setCarrotValue with the realm, then
        // by direct assignment to carrotsBalance below.
        kidCarrotsPair.first.setCarrotValue(managedRealm, kidCarrotsPair.second.amount)
        kidCarrotsPair.first.carrotsBalance = kidCarrotsPair.second.amount
    }
}
