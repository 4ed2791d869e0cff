/*
 * Logs a debug message for each Unit item, then emits Unit.
 */
package org.minovik.hyti.connector.cottontail.sync

object LogSyncStart: io.reactivex.functions.Function<Unit, Unit> {

    override fun apply(t: Unit) {
        timber.log.Timber.d("Syncing FROM backend now...")
    }
}
