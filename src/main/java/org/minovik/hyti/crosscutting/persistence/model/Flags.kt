/*
 * Realm record of pinned and archived flags whose fixed primary key 1 makes every copy the same
 * row.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Flags: Item {

    var isPinned = false
    var isArchived = false

    @PrimaryKey private var id: Int

    init { id = 1 }
}
