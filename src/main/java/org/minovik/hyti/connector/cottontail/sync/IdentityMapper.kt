/*
 * Passes a RealmList of Kid through unchanged, for RxJava operators that require a Function
 * argument.
 */
package org.minovik.hyti.connector.cottontail.sync

object IdentityMapper: io.reactivex.functions.Function<io.realm.RealmList<org.minovik.hyti.crosscutting.persistence.model.Kid>, io.realm.RealmList<org.minovik.hyti.crosscutting.persistence.model.Kid>> {
    override fun apply(t: io.realm.RealmList<org.minovik.hyti.crosscutting.persistence.model.Kid>) = t
}
