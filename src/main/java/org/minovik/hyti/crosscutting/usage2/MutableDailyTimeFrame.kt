package org.minovik.hyti.crosscutting.usage2

import org.threeten.bp.LocalTime

/**
 * A class to keep track of a start and end time of day
 */
data class MutableDailyTimeFrame(var from: LocalTime, var to: LocalTime) {
    fun getFromDate() = from
    fun getToDate() = to
    override fun equals(other: Any?) =
        (this === other) || (other is MutableDailyTimeFrame
                && from == other.from
                && to == other.to)

    /**
     * from and to are mutable, so changing either one after insertion into a hash set or map
     * changes this hash and the entry is no longer found.
     */
    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + to.hashCode()
        return result
    }

    override fun toString(): String {
        return "MutableDailyTimeFrame(from=$from, to=$to)"
    }

}
