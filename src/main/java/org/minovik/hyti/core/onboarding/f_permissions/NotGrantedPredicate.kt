package org.minovik.hyti.core.onboarding.f_permissions

import io.reactivex.functions.Predicate

/**
 * Lets only permissions pass that are not granted yet.
 */
internal object NotGrantedPredicate : Predicate<Permission> {

    /**
     * Checked again on each call, so the result reflects the current grant state.
     */
    override fun test(permission: Permission): Boolean
     = !permission.isGranted()

}
