/*
 * Pairs each emitted UsageSession list with the string key given at construction, so the key
 * travels alongside its list downstream.
 */
package org.minovik.hyti.connector.cottontail.sync

class ItemsPairMapper(private val key: String)
    : io.reactivex.functions.Function<List<org.minovik.hyti.connector.cottontail.model.UsageSession>, Pair<String, List<org.minovik.hyti.connector.cottontail.model.UsageSession>>> {

    override fun apply(t: List<org.minovik.hyti.connector.cottontail.model.UsageSession>) = key to t
}
