/*
 * Runs as a Realm transaction body. The passed Realm is unused, and the assignment reaches the
 * database only when session is a managed object.
 */
package org.minovik.hyti.core.parentsmode

import io.realm.Realm

import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * Stores the chosen kid so the session can be switched inside a transaction.
 */
class SelectKidTransaction(private val session: Session, private val selectedKid: Kid) : (Realm)->Unit{
    override fun invoke(it: Realm) {
        session.kid = selectedKid
    }
}
