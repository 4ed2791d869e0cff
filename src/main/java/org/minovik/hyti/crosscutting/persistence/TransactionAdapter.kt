/*
 * Adapts a Kotlin lambda to Realm's Transaction interface for executeTransaction.
 */
package org.minovik.hyti.crosscutting.persistence

import io.realm.Realm

internal class TransactionAdapter(private val block: ((Realm) -> Unit)) : Realm.Transaction {
    override fun execute(realm: Realm) = block(realm)
}
