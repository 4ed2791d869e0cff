/*
 * Returns whether sound is on for the first Session's user, the value SetSoundOnTransaction
 * writes; throws when no Session exists.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object SoundOnQuery : (ManagedRealm)->Boolean {
    override fun invoke(realm: ManagedRealm): Boolean {
        val session = realm
                .where(Session::class.java)
                .findFirst()!!
        return session.user.soundOn
    }
}
