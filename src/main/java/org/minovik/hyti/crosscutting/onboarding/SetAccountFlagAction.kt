package org.minovik.hyti.crosscutting.onboarding

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

/** Sets [Account.kidsShown] based on the state of the provided [Boolean].  */
class SetAccountFlagAction(private val flag: Boolean) {
    fun execute(realm: ManagedRealm) {
        realm.executeTransaction {
            // Throws if findFirst() yields null, so a Session must already exist.
            realm.where(Session::class.java).findFirst()!!.user.kidsShown = flag
        }
    }
}
