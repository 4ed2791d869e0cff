/*
 * Turns a stream of duration values in milliseconds and a stream of submit clicks into a
 * submit-enabled flag and one submitted Duration. Both inputs are shared, so the two outputs reuse
 * one upstream subscription for each input.
 */
package org.minovik.hyti.core.parentsmode.time

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import org.threeten.bp.Duration

class TimeLimitDialogue {
    data class Sources(
        val durationMsChanges: Observable<Long>,
        val submitClicks: Observable<Unit>
    )

    data class Sinks(
        val submitEnables: Observable<Boolean>,
        val submittedDuration: Single<Duration>
    )

    fun toSinks(sources: Sources): Sinks {
        val durationMsChanges = sources.durationMsChanges.share()
        val submitClicks = sources.submitClicks.share()

        /**
         * Starts disabled, then is enabled only for values from 1 ms up to 24 hours (86,400,000
         * ms).
         */
        val submitEnables = durationMsChanges
            .map(DurationFilter)
            .startWith(false)

        /**
         * Only the first click counts, and it is paired with the latest duration. If that click
         * comes before any duration, it is dropped and firstOrError fails with no element.
         */
        val submittedDuration = submitClicks
            .take(1)
            .withLatestFrom(durationMsChanges, DurationCombiner())
            .map(DurationMapper)
            .firstOrError()

        return Sinks(
            submitEnables,
            submittedDuration
        )
    }

    object DurationFilter : Function<Long, Boolean> {
        private fun isValidDuration(durationMs: Long): Boolean {
            return durationMs > 0L &&
                    durationMs <= Duration.ofHours(24).toMillis()
        }

        override fun apply(t: Long): Boolean = isValidDuration(t)
    }

    object DurationMapper : Function<Long, Duration> {
        private fun toDuration(durationMs: Long): Duration =
            Duration.ofMillis(durationMs)

        override fun apply(t: Long): Duration = toDuration(t)
    }

    /**
     * Keeps only the duration and ignores the click value.
     */
    class DurationCombiner : BiFunction<Unit, Long, Long> {
        override fun apply(t: Unit, u: Long): Long = u
    }
}
