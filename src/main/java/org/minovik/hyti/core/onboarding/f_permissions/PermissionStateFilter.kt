package org.minovik.hyti.core.onboarding.f_permissions

import io.reactivex.functions.Predicate

/**
 * Lets a tick pass once [permission] is granted.
 */
internal class PermissionStateFilter (private val permission: Permission) : Predicate<Long> {
    /**
     * The tick value is ignored; only the permission's current state decides.
     */
    override fun test(time: Long): Boolean
     = (permission.isGranted())
}
