package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object TourDoneQuery : (ManagedRealm)->Boolean{
    override fun invoke(realm: ManagedRealm):Boolean {
        // Throws if no Session exists, since findFirst()'s nullable result is forced with !!.
        val session = realm.where(Session::class.java).findFirst()!!
        return session.user.tourDone
    }
}
