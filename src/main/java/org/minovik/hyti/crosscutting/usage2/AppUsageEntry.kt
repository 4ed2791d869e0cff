/*
 * Holds one app's usage of a given ActivityKind as a Duration, compared and hashed by all three
 * fields.
 */
package org.minovik.hyti.crosscutting.usage2

import org.threeten.bp.Duration

import org.minovik.hyti.crosscutting.persistence.model.ActivityKind

/**
 * An object to hold computed usage statistics of an individual app
 */
class AppUsageEntry(val appId: String,
                    val type: ActivityKind,
                   val duration: Duration) {

    /**
     * Prints whole minutes only: toMinutes truncates, so 90 seconds shows as 1 minute.
     */
    override fun toString() = "$appId, ${duration.toMinutes()} minutes"

    override fun equals(other: Any?) =
            (this === other) || (other is AppUsageEntry
                    && appId == other.appId
                    && type == other.type
                    && duration == other.duration)

    /**
     * Mixes the same three fields as equals, so equal entries hash alike.
     */
    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }
}
