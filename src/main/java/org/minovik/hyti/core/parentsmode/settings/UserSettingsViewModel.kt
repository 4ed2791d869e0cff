/*
 * Loads a detached copy of the first stored Preferences record on construction and writes it back
 * when asked.
 */
package org.minovik.hyti.core.parentsmode.settings

import android.arch.lifecycle.ViewModel
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Preferences

class UserSettingsViewModel : ViewModel() {
    @Inject lateinit var mainRealm: RealmRepository

    val userSettings: Preferences

    init {
        // Injection must come first, because mainRealm is lateinit and is read in the next
        // statement.
        App.COMPONENT.injectUserSettingsViewModel(this)

        // copyFromRealm detaches the object, so callers can change its fields outside a
        // transaction; !! throws if no Preferences record exists.
        userSettings = mainRealm.withRealm {
            realm -> realm.copyFromRealm(
                realm.where(Preferences::class.java).findFirst()!!
        )}
    }

    fun saveSettings() {
        mainRealm.withRealm {
            realm -> realm.executeTransaction {
                // Inserts or updates the stored record from the edited copy.
                realm.copyToRealmOrUpdate(userSettings)
            }
        }
    }
}
