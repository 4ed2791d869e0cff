/*
 * Adapts a Kotlin function into an RxJava Consumer that forwards each value.
 */
package org.minovik.hyti.crosscutting.persistence

import io.reactivex.functions.Consumer

internal class CallbackConsumer<T>(val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        callback(t)
    }
}
