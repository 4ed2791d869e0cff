/*
 * Adds a permission name to the granted list of the first Settings record inside a transaction,
 * and skips the write if the name is already present, so names stay unique; the record must exist.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal class SavePermissionAction(private val permissionName: String): (ManagedRealm) -> Unit {

    override fun invoke(realm: ManagedRealm) {
        val appInstallation: Settings = realm.where(Settings::class.java).findFirst()!!
        if (!appInstallation.grantedPermissions.contains(permissionName))
            realm.executeTransaction { appInstallation.grantedPermissions.add(permissionName) }
    }

}
