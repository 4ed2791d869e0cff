/*
 * Realm row with only a private primary key fixed at 1, holding no data.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Placeholder: Item {

    @PrimaryKey private var id: Int

    init { id = 1 }

    companion object
}
