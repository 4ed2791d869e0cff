package org.minovik.hyti.core.parentsmode.class_recess

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal object ParentsModeCheck : (ManagedRealm) -> Boolean {

    override fun invoke(p1: ManagedRealm): Boolean {
        val realm = p1
        return shouldShowApp(realm)
    }

    fun shouldShowApp(realm: ManagedRealm): Boolean {
        // A Settings row must exist; a null from findFirst throws.
        val settings = realm.where(Settings::class.java).findFirst()!!

        // True when lastLaunchTime was never set or a tour state is present.
        return settings.lastLaunchTime == null || settings.tourState != null
    }

}
