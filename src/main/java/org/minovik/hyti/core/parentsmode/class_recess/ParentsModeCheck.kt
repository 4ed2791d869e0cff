package org.minovik.hyti.core.parentsmode.class_recess

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

/**
 * Answers whether onboarding is still incomplete, judged from the one stored Settings row.
 */
internal object ParentsModeCheck : (ManagedRealm) -> Boolean {

    override fun invoke(realm: ManagedRealm): Boolean {
        return isOnboardingIncomplete(realm)
    }

    fun isOnboardingIncomplete(realm: ManagedRealm): Boolean {
        // The `!!` throws a NullPointerException if no Settings row exists.
        val settings = realm.where(Settings::class.java).findFirst()!!

        // Incomplete means either no launch has been recorded yet or a tour state is still set.
        return settings.lastLaunchTime == null || settings.tourState != null
    }

}
