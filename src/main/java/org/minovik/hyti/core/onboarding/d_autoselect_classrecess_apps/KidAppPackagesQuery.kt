package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import java.util.ArrayList
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection

internal class KidAppPackagesQuery {
  
  companion object {
    
    val APP_PACKAGES_QUERY: (ManagedRealm) -> List<String> = ::getAppPackages
    
    /**
     * Every KidAppSelection's appIdValue is returned with no filter. The list is empty when no
     * relations exist.
     */
    fun getAppPackages(realm: ManagedRealm): List<String> {
      return (realm
        .where(KidAppSelection::class.java)
        .findAll())
        .mapTo(ArrayList()) { it.appId }
    }
    
  }
  
}
