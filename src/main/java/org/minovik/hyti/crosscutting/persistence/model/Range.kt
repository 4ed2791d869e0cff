/*
 * Realm record of an integer start and end, both zero by default.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.RealmClass

@RealmClass
open class Range: Item {

    companion object

    var start = 0
    var end = 0
}
