/*
 * Makes the kid named in a result intent the kid of the stored Session. The id comes from the
 * "ARG_KID_UUID" extra, and the change is written inside a transaction.
 */
package org.minovik.hyti.core.kidsmode

import android.content.Intent
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

class AttachKid(private val intent: Intent?) : (ManagedRealm) -> Unit {

    override fun invoke(realm: ManagedRealm) = realm.attachKid()

    private fun ManagedRealm.attachKid() {
        // A null intent and a missing extra both end in IllegalStateException, while an id with no
        // matching Kid ends in IllegalArgumentException.
        val kidId = intent?.getStringExtra("ARG_KID_UUID")
            ?: throw IllegalStateException("No id for kid in result")
        val addedKid = where(Kid::class.java)
            .equalTo("id", kidId)
            .findFirst()
            ?: throw IllegalArgumentException("No kid found with id $kidId.")
        // A Session row must already exist; the !! fails otherwise.
        val session = where(Session::class.java).findFirst()!!

        executeTransaction {
            session.kid = addedKid
        }
    }
}
