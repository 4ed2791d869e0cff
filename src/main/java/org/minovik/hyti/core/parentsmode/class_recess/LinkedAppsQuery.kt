/*
 * Returns unmanaged copies of the kid-app relations of the first Session's kid. The view model
 * uses them to hide apps that are already linked, and this throws if no Session exists.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object LinkedAppsQuery : (ManagedRealm) -> List<KidAppSelection> {

	override fun invoke(realm: ManagedRealm): List<KidAppSelection> {
		val linkedApps = realm
			.where(Session::class.java)
			.findFirst()!!
			.kid.getKidAppRelations(realm)
		return realm.copyAllFromRealm(linkedApps)
	}
}
