/*
 * Reports setup as the notify flag of the first Preferences row, throwing NullPointerException if
 * no such row exists.
 */
package org.minovik.hyti.core.kidsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Preferences

object IsSetUp : (ManagedRealm) -> Boolean {
    override fun invoke(realm: ManagedRealm): Boolean = realm.isSetUp()

    private fun ManagedRealm.isSetUp(): Boolean {
        val preferences = where(Preferences::class.java).findFirst()!!
        return preferences.isNotifyEnabled
    }
}
