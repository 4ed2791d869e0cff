/*
 * Realm record of a window bounded by start and end hour and minute. create takes each bound as an
 * (hour, minute) pair, so (9, 30) sets startHour 9 and startMinute 30.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.RealmClass

@RealmClass
open class TimeWindow: Item {

    companion object {
        fun create(startTime: Pair<Int, Int>, endTime: Pair<Int, Int>) = TimeWindow().apply {
            startHour = startTime.first
            startMinute = startTime.second
            endHour = endTime.first
            endMinute = endTime.second
        }
    }

    var startHour = 0
    var startMinute = 0
    var endHour = 0
    var endMinute = 0
}
