package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * Returns the current kid's name, and throws when no Session exists.
 */
internal object KidNameQuery : (ManagedRealm) -> String {

  val KID_NAME_QUERY: (ManagedRealm) -> String = ::getKidName

  override fun invoke(realm: ManagedRealm) = getKidName(realm)

  fun getKidName(realm: ManagedRealm): String {
    return realm
      .where(Session::class.java)
      .findFirst()!!
      .kid
      .name
  }
}
