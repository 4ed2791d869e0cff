package org.minovik.hyti.core.parentsmode

import logging.debug.L

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

object IncrementViewCount : (ManagedRealm)->Int { // returns view count
    override fun invoke(realm: ManagedRealm):Int {
        var viewCount = 0
        // The read and increment happen in one transaction; the result is captured for use
        // afterwards.
        realm.executeTransaction {
            val session = realm.where(Session::class.java).XI()!!
            val account = session.user
            account.viewCount = account.viewCount + 1
            viewCount = account.viewCount
        }
        // Logs and returns the new count, e.g. 4 becomes 5.
        L.log("View count: $viewCount")
        return viewCount
    }
}
