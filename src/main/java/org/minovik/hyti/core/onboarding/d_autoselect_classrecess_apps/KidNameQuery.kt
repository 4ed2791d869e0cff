package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account

/**
 * Returns the current kid's name, and throws when no Account row exists.
 */
internal object KidNameQuery : (ManagedRealm) -> String {

  override fun invoke(realm: ManagedRealm) =
      realm.where(Account::class.java)
          .findFirst()!!.currentKid
          .name
}
