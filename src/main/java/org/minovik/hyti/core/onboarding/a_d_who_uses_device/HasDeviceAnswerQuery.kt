/*
 * Answers true when the first Session's user has any parentsOnly value, true or false. A missing
 * session or user counts as no answer.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Session

internal object HasDeviceAnswerQuery : (ManagedRealm) -> Boolean {
	override fun invoke(realm: ManagedRealm) = realm.hasDeviceAnswer()

	private fun ManagedRealm.hasDeviceAnswer(): Boolean {
		val parentsOnly = where(Session::class.java)
				.findFirst()
				?.user
				?.parentsOnly

		return parentsOnly != null
	}
}
