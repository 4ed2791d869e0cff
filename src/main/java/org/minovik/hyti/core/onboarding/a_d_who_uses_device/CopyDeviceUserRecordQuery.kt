/*
 * Returns a copy of the first stored Session, made with copyFromRealm. It throws if no session
 * exists.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object CopyDeviceUserRecordQuery : (ManagedRealm) -> Session {
	override fun invoke(realm: ManagedRealm): Session = realm.copyDeviceUserRecord()

	private fun ManagedRealm.copyDeviceUserRecord(): Session {
		val user = where(Session::class.java).findFirst()!!

		return copyFromRealm(user)
	}

}
