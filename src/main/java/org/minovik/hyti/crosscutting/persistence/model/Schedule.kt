/*
 * Realm schedule holding a duration, 90 by default, and an initially empty list of time windows;
 * create returns these defaults.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.RealmList
import io.realm.annotations.RealmClass

@RealmClass
open class Schedule: Item {

    companion object {
        fun create() = Schedule()
    }

    var duration: Long
    var windows: RealmList<TimeWindow>

    init {
        duration = 90L
        windows = RealmList()
    }
}
