/*
 * Measures the time from the last launch time stored in the Settings record up to the present
 * moment.
 */
package org.minovik.hyti.core.onboarding.a_c_login

import java.util.Date
import org.joda.time.Duration
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

internal object AgeDurationQuery : (ManagedRealm) -> Duration {
	override fun invoke(realm: ManagedRealm): Duration = realm.durationSinceBirth()

	private fun ManagedRealm.durationSinceBirth(): Duration {
		// The !! makes the query throw when no Settings record exists.
		val settings = where(Settings::class.java).findFirst()!!
		val lastLaunch = settings.lastLaunchTime

		// A missing launch time counts as zero elapsed time.
		if (lastLaunch == null) {
			return Duration.ZERO
		}

		// Both ends are epoch milliseconds, so a launch 90 seconds ago gives a 90 000 ms duration.
		return Duration(
				lastLaunch.time,
				Date().time
		)
	}
}
