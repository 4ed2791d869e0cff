package org.minovik.hyti.core.onboarding.f_permissions

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.AppInstallation

/**
 * Loads the stored app installation, which is expected to exist.
 */
internal object AppInstallationQuery: (ManagedRealm) -> AppInstallation {

    /**
     * Throws if no installation is stored; callers rely on it existing.
     */
    override fun invoke(realm: ManagedRealm): AppInstallation = realm.where(AppInstallation::class.java).findFirst()!!

}
