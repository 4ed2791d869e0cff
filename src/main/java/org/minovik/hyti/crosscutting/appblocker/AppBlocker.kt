package org.minovik.hyti.crosscutting.appblocker

import java.util.Date

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.UsageSession

class AppBlocker {

    class DurationQuery(private val start: Date, private val end: Date) {
        fun queryDurationMs(realm: ManagedRealm): Long {
            // Throws if no Session is stored; the sum covers only the kid of the first stored
            // Session, for sessions starting within start..end.
            val session = realm.where(Session::class.java).findFirst()!!
            return realm.where(UsageSession::class.java)
                    .equalTo("kidId", session.kid.id)
                    .between("start", start, end)
                    .sum("durationInMs").toLong()
        }
    }
}
