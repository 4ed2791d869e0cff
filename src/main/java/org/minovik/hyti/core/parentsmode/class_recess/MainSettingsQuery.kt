/*
 * Returns an unmanaged copy of the first Session's kid, which backs currentKid in the view model.
 * Throws if no Session exists.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object MainSettingsQuery : (ManagedRealm) -> Kid {

	override fun invoke(realm: ManagedRealm): Kid {
		val kid = realm.where(Session::class.java).findFirst()!!.kid
		return realm.copyFromRealm(kid)
	}
}
