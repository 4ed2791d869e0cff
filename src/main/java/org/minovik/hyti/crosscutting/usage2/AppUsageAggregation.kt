/*
 * Bundles usage totals for a window from startTime to endTime: class and recess durations plus
 * per-app entries, compared by value over all five constructor fields.
 */
package org.minovik.hyti.crosscutting.usage2

import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

class AppUsageAggregation(
    private val startTime:ZonedDateTime,
    private val endTime: ZonedDateTime,
    val classAppTotalDuration: Duration,
    val recessAppTotalDuration: Duration,
    val usageEntries:List<AppUsageEntry>) {

    /**
     * Computed on each read, e.g. 30 minutes of class plus 15 of recess gives 45; it takes no part
     * in equals or hashCode.
     */
    val totalAppDuration : Duration
        get() = classAppTotalDuration + recessAppTotalDuration

    /**
     * The private window bounds count too, so equal durations and entries over different windows
     * are unequal.
     */
    override fun equals(other: Any?) =
        (this === other) || (other is AppUsageAggregation
                && startTime == other.startTime
                && endTime == other.endTime
                && classAppTotalDuration == other.classAppTotalDuration
                && recessAppTotalDuration == other.recessAppTotalDuration
                && usageEntries == other.usageEntries)

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + classAppTotalDuration.hashCode()
        result = 31 * result + recessAppTotalDuration.hashCode()
        result = 31 * result + usageEntries.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppUsageAggregation(startTime=$startTime, endTime=$endTime, classAppTotalDuration=$classAppTotalDuration, recessAppTotalDuration=$recessAppTotalDuration, usageEntries=$usageEntries)"
    }


}
