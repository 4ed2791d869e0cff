/*
 * Reports true only when the Settings record has a last launch time and no tour state. It throws
 * if no Settings record exists.
 */
package org.minovik.hyti.core.onboarding.a_c_login

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal object NeedsSetupQuery : (ManagedRealm) -> Boolean {
	override fun invoke(realm: ManagedRealm) = realm.isOnboardingComplete()

	private fun ManagedRealm.isOnboardingComplete(): Boolean {
		val settings = where(Settings::class.java).findFirst()!!

		return settings.lastLaunchTime != null && settings.tourState == null
	}
}
