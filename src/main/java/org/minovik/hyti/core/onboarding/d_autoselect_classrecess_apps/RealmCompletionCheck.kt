package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

/**
 * True when the stored settings have no last launch time yet or already have a tour state.
 */
internal object RealmCompletionCheck : (ManagedRealm) -> Boolean {
	/**
	 * Expects a Settings row to already exist; findFirst() returning null throws here instead of
	 * yielding false.
	 */
	override fun invoke(realm: ManagedRealm) =
		realm.where(Settings::class.java).findFirst()!!
				.run { lastLaunchTime == null || tourState != null }
}
