/*
 * Tags each emitted CarrotsDto with the Kid given at construction, producing the
 * Kid-and-CarrotsDto pair shape that UpdateCarrotsAction takes.
 */
package org.minovik.hyti.connector.cottontail.sync

class CarrotsPairMapper(private val kid: org.minovik.hyti.crosscutting.persistence.model.Kid)
    : io.reactivex.functions.Function<org.minovik.hyti.connector.cottontail.model.CarrotsDto, Pair<org.minovik.hyti.crosscutting.persistence.model.Kid, org.minovik.hyti.connector.cottontail.model.CarrotsDto>> {

    override fun apply(t: org.minovik.hyti.connector.cottontail.model.CarrotsDto) = kid to t
}
