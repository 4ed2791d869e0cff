/*
 * Answers true when the Settings record has a last launch time set. It throws if no Settings
 * record exists.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal object HasBirthDateQuery : (ManagedRealm) -> Boolean {
	override fun invoke(realm: ManagedRealm) = realm.hasBirthDate()

	private fun ManagedRealm.hasBirthDate(): Boolean {
		return where(Settings::class.java).findFirst()!!.run {
			lastLaunchTime != null
		}
	}
}
