/*
 * Seeds the local Realm database with a placeholder account, session, kid and preset app
 * selections when the user first taps get started. onGetStarted acts only when no Session row
 * exists. It writes the session graph before adding selections, because addAppSelections finds its
 * kid by reading that session back.
 */
package org.minovik.hyti.core.onboarding.a_b_login_register

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.content.Context
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Measurement
import org.minovik.hyti.crosscutting.persistence.model.Session
import timber.log.Timber

class GetStartedViewModel: ViewModel() {

    @SuppressLint("StaticFieldLeak")
    @Inject lateinit var context: Context
    @Inject lateinit var mainRealm: RealmRepository

    /**
     * Dependencies are injected in init, so they are set before any method runs.
     */
    init { App.COMPONENT.injectGetStartedViewModel(this) }

    fun onGetStarted() {
        // A count of zero means first run; once a session exists, later calls do nothing.
        if (mainRealm.withRealm { it.where(Session::class.java).count() == 0L }) {
            createFauxUser()
            addAppSelections()
        }
    }

    private fun createFauxUser() {
        mainRealm.withRealm { realm ->
            val user = Account.FACTORY.create(
                "008d83fa-2ce4-4d7d-9e1c-4b1824348d2f", "the_user", Account.Role.OTHER, false)
            Timber.d("Creating or updating faux user in database...")
            val session = Session.create(user)
            val newKid = Kid.createAvatar(4, context)
            user.kids.add(newKid)
            session.kid = newKid
            session.isActive = true
            // Inside one transaction, the zero-valued measurement is stored first and its id is
            // put on the kid before the session is written.
            realm.executeTransaction {
                val measurement = Measurement.FACTORY.create(0.0)
                realm.copyToRealm(measurement)
                newKid.carrotValueId = measurement.id
                realm.copyToRealmOrUpdate(session)
            }
            Timber.d("Successfully created or updated faux user in database")
        }
    }

    private fun addAppSelections() {
        mainRealm.withRealm { realm ->
            val kid = realm.where(Session::class.java).findFirst()!!.kid
            realm.executeTransaction {
                packages.forEach {
                    // Each listed id must already exist as an App2 row; a missing one throws and
                    // aborts the whole transaction.
                    val app = realm.where(App2::class.java).equalTo("id", it).findFirst()!!
                    // Each selection links the kid to the package id and carries the app's stored
                    // label.
                    realm.copyToRealmOrUpdate(KidAppSelection.create(kid.id, it, ActivityKind.CLASS, app.label))
                }
            }
        }
    }

    companion object {
        /**
         * Package ids preselected for the new kid.
         */
        val packages = listOf(
            "org.pbskids.gamesapp",
            "com.sesame.go",
            "com.starfall.StarfallABCs",
            "air.com.starfall.FTR",
            "com.google.earth",
            "gov.nasa",
            "air.org.wgbh.martha.wordspinner"
        )
    }

}
