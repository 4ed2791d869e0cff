/*
 * Adapts a Kotlin lambda to Realm's ordered collection change listener, forwarding the collection
 * and its possibly null change set unchanged.
 */
package org.minovik.hyti.crosscutting.persistence

import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener

internal class ChangeListenerAdapter<T>(private val callback: (T, OrderedCollectionChangeSet?) -> Unit) : OrderedRealmCollectionChangeListener<T> {
    override fun onChange(collection: T, changeSet: OrderedCollectionChangeSet?) {
        callback.invoke(collection, changeSet)
    }
}
