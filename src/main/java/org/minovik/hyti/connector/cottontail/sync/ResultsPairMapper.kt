/*
 * Pairs each emitted ResultItem list with the string key given at construction; the list itself is
 * passed on as is, without filtering.
 */
package org.minovik.hyti.connector.cottontail.sync

class ResultsPairMapper(private val key: String): io.reactivex.functions.Function<List<org.minovik.hyti.connector.cottontail.model.ResultItem>, Pair<String, List<org.minovik.hyti.connector.cottontail.model.ResultItem>>> {
    override fun apply(t: List<org.minovik.hyti.connector.cottontail.model.ResultItem>): Pair<String, List<org.minovik.hyti.connector.cottontail.model.ResultItem>> =
            key to t
}
