/*
 * Singleton RxJava Consumer that ignores its Unit item and writes one Timber debug line per item.
 */
package org.minovik.hyti.connector.cottontail.sync

import io.reactivex.functions.Consumer

object BackendSyncLogger : Consumer<Unit> {
    override fun accept(t: Unit) = logSyncStart(t)
    fun logSyncStart(unit: Unit) = timber.log.Timber.d("Syncing TO backend now...")
}
