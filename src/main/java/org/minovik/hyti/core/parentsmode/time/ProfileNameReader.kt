/*
 * Returns the kid name of the first stored Session, and throws if no Session exists.
 */
package org.minovik.hyti.core.parentsmode.time

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object ProfileNameReader : (ManagedRealm) -> String {
    override fun invoke(realm: ManagedRealm) = realm.run { where(Session::class.java).findFirst()!!.kid.name }
}
