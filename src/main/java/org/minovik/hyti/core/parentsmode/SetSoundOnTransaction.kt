/*
 * Writes the constructor's soundOn flag to the first Session's user inside a transaction;
 * SoundOnQuery reads the same field.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

class SetSoundOnTransaction(private val soundOn:Boolean):(ManagedRealm)->Unit{
    override fun invoke(realm: ManagedRealm){
        realm.executeTransaction{
            realm.where(Session::class.java).findFirst()!!
                    .user.soundOn = soundOn
        }
    }
}
