package org.minovik.hyti.connector.cottontail.sync

import io.reactivex.functions.Function
import org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent

/**
 * Ignores the incoming parameter "it" in favor of returning the captured object.
 */
class ConstantMapper(private val captured: SyncChangeEvent) : Function<SyncChangeEvent, SyncChangeEvent> {
    /**
     * Whatever event arrives, the mapper returns the one given at construction.
     */
    override fun apply(it: SyncChangeEvent) = returnCaptured(it)
    fun returnCaptured(it: SyncChangeEvent) = captured
}
