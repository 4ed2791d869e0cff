/*
 * A callback that ignores its argument, used to discard background results.
 */
package org.minovik.hyti.crosscutting.persistence

internal object NoOpBlock : (Any?) -> Unit {
    override fun invoke(ignore: Any?) = noop(ignore)

    fun noop(ignore: Any?) {
    }
}
