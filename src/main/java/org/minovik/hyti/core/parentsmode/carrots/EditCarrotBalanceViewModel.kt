package org.minovik.hyti.core.parentsmode.carrots

import android.arch.lifecycle.ViewModel
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings

/**
 * Holds the shown balance and the pending change across configuration changes, so an unsaved edit
 * survives rotation.
 */
class EditCarrotBalanceViewModel : ViewModel() {

    var carrots: Int = 0
    var delta: Int = 0

    @Inject
    internal lateinit var mainRealm: RealmRepository

    init {
        App.appComponent().inject(this)
    }

    /**
     * The tour flag is stored inverted in isPermissionsGranted: marking the tour shown writes
     * false.
     */
    fun setTourShown(shown: Boolean) = mainRealm.withRealm {
        val settings = it.where<Settings>().findFirst()!!
        it.transaction {
            settings.isPermissionsGranted = !shown
            it.b(settings)
        }
    }

    /**
     * Returns the stored flag as is, so true here means the tour is still to be shown; throws if
     * no Settings row exists.
     */
    fun hasTourBeenShown() = mainRealm.withRealm { it.where<Settings>().findFirst()!!.isPermissionsGranted }
}
