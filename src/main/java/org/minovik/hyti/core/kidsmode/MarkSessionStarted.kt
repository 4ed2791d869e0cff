package org.minovik.hyti.core.kidsmode

import io.realm.Realm
import org.minovik.hyti.crosscutting.persistence.model.Settings
import java.util.Date

class MarkSessionStarted(
    private val settings: Settings
) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = realm.markSessionStarted()

    /**
     * This stamps the mode change time and clears the pending tour. The Realm receiver itself
     * is not used.
     */
    private fun Realm.markSessionStarted() {
        settings.modeChangedAt = Date()
        settings.tourState = null
    }
}
