package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal class KidNameQuery {
  
  companion object {

    val KID_NAME_QUERY: (ManagedRealm) -> String = ::getKidName

    /**
     * This assumes a Session row exists. findFirst()!! throws when none is stored.
     */
    fun getKidName(realm: ManagedRealm): String {
      return realm
        .where(Session::class.java)
        .findFirst()!!
        .kid
        .name
    }
  }
  
}
