/*
 * Stores the PARENTS_MODE_TOUR name as tourState on the first Settings record in a transaction.
 */
package org.minovik.hyti.core.parentsmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

object SetParentsModeTour : (ManagedRealm)->Unit {
    override fun invoke(realm:ManagedRealm) = realm.executeTransaction {
        // Through ?., a missing Settings record means nothing is written instead of a throw.
        realm.where(Settings::class.java).findFirst()?.tourState = Settings.Tour.PARENTS_MODE_TOUR.name
    }
    
}
