/*
 * Adds one to the first Settings record's visit count inside a transaction and returns the new
 * count.
 */
package org.minovik.hyti.core.parentsmode

import timber.log.Timber

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

object IncrementViewCount : (ManagedRealm)->Int { // returns view count
    override fun invoke(realm: ManagedRealm):Int {
        // Set inside the transaction block so the new count can be returned after it; a stored 4
        // yields 5.
        var viewCount = 0
        realm.executeTransaction {
            // Settings.visitCount is the count ParentsModeActivity reads for its prompts.
            val settings = realm.where(Settings::class.java).findFirst()!!
            settings.visitCount = settings.visitCount + 1
            viewCount = settings.visitCount
        }
        Timber.d("View count: $viewCount")
        return viewCount
    }
}
