package org.minovik.hyti.core.onboarding.f_permissions

import io.reactivex.functions.Consumer

/**
 * Rethrows errors of the permission stream.
 */
internal object ErrorRethrower : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Rethrown so a failed check is not silently dropped from the stream.
        throw error
    }
}
