/*
 * Returns the given string list unchanged, as an RxJava Function.
 */
package org.minovik.hyti.connector.cottontail.sync

object StringListIdentity: io.reactivex.functions.Function<List<String>, List<String>> {
    override fun apply(t: List<String>) = t
}
