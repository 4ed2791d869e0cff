/*
 * Fetches the first and last name of the user on the first stored Session, as a (first, last)
 * pair.
 */
package org.minovik.hyti.core.onboarding.a_c_login

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object AccountNamesQuery : (ManagedRealm) -> Pair<String?, String?> {
	override fun invoke(realm: ManagedRealm): Pair<String?, String?> = realm.loadAccountNames()

	private fun ManagedRealm.loadAccountNames(): Pair<String?, String?> {
		// A missing session, or a session without a user, yields (null, null) instead of throwing.
		val account = where(Session::class.java).findFirst()?.user
				?: return Pair(null, null)

		return Pair(account.firstName, account.lastName)
	}
}
