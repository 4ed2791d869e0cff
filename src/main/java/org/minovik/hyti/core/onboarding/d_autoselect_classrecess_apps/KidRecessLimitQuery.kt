/*
 * Reads the session kid's age through a Realm query for queryRecessLimit, throwing when no Session
 * row exists.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object KidRecessLimitQuery : (ManagedRealm) -> Int {

  override fun invoke(realm: ManagedRealm) =
      with(realm) {
        where(Session::class.java)
            .findFirst()!!.kid
            .getAge()
      }
}
