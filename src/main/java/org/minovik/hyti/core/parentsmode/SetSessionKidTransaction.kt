/*
 * A transaction body that points the captured session at kid. The Realm parameter is ignored, so
 * session must be managed for the change to persist.
 */
package org.minovik.hyti.core.parentsmode

import io.realm.Realm

import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * Holds the session and kid so the assignment can run later inside a transaction callback.
 */
class SetSessionKidTransaction(private val session:Session, private val kid:Kid) : (Realm)->Unit {
    override fun invoke(it: Realm) {
        session.kid = kid
    }
}
