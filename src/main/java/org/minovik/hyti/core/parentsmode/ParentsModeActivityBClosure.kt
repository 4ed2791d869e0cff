package org.minovik.hyti.core.parentsmode

import io.realm.av

import java.util.Date

import org.minovik.hyti.crosscutting.persistence.model.Settings

class ParentsModeActivityBClosure(private val settings: Settings) : (av)->Unit{
    override fun invoke(it: av) {
        // Restamps the start time and clears the tour name together when invoked.
        settings.tourStartedAt = Date()
        settings.tour = null
    }
}
