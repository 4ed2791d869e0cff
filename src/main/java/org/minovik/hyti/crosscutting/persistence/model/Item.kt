/*
 * Realm model base whose asList lists just the item unless a model overrides it.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.RealmModel

interface Item: RealmModel {
    fun asList(): List<Item> = listOf(this)
}
