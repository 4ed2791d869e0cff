/*
 * A Realm transaction body that works on the captured Settings. The passed Realm is unused, so
 * settings must already be a managed object for the changes to be stored.
 */
package org.minovik.hyti.core.parentsmode

import io.realm.Realm

import java.util.Date

import org.minovik.hyti.crosscutting.persistence.model.Settings

class CompleteOnboardingTransaction(private val settings: Settings) : (Realm)->Unit{
    override fun invoke(it: Realm) {
        // Stamps the launch time and clears the tour state together, which marks onboarding done.
        settings.lastLaunchTime = Date()
        settings.tourState = null
    }
}
