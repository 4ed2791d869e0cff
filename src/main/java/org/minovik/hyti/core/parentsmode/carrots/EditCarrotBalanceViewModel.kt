/*
 * Holds the carrot editor's state across configuration changes: the rounded balance and a pending
 * signed delta. It also reads and writes the one-time carrots tour flag on the first Settings row.
 */
package org.minovik.hyti.core.parentsmode.carrots

import android.arch.lifecycle.ViewModel
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings

class EditCarrotBalanceViewModel : ViewModel() {

    var carrots: Int = 0
    /**
     * A signed pending change; it is 0 when no edit is in progress.
     */
    var delta: Int = 0

    @Inject
    internal lateinit var mainRealm: RealmRepository

    init {
        App.COMPONENT.injectEditCarrotBalanceViewModel(this)
    }

    fun setTourShown(shown: Boolean) = mainRealm.withRealm {
        val settings = it.where<Settings>().findFirst()!!
        it.executeTransaction {
            settings.carrotsTourShown = shown
        }
    }

    /**
     * True once the carrots tour has been shown; throws if no Settings row exists.
     */
    fun hasTourBeenShown() = mainRealm.withRealm { it.where<Settings>().findFirst()!!.carrotsTourShown }
}
