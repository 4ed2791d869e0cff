package org.minovik.hyti.core.onboarding.f_permissions

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

/**
 * Loads the stored app installation, which is expected to exist.
 */
internal object AppInstallationQuery: (ManagedRealm) -> Settings {

    /**
     * Throws if no installation is stored; callers rely on it existing.
     */
    override fun invoke(realm: ManagedRealm): Settings = realm.where(Settings::class.java).findFirst()!!

}
