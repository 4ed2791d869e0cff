/*
 * Onboarding step with no UI of its own. onCreate injects the Realm repository and router, then
 * either skips onboarding when an active session exists or launches EditKidActivity in add mode
 * for a result. On RESULT_OK the user's last kid is linked to the session, an analytics event for
 * that kid is logged and the router continues; any other result goes through onBackPressed.
 */
package org.minovik.hyti.core.onboarding.b_addkid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import org.minovik.hyti.core.parentsmode.editkid.EditKidActivity
import org.minovik.hyti.core.parentsmode.editkid.EditKidViewModel
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.OnboardingKidDataEvent
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

class AddKidDuringOnboardingActivity : BaseActivity() {

    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var onboardingNavigationService: OnboardingRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window stays hidden; the activity only redirects or waits for EditKidActivity's
        // result.
        setVisible(false)
        super.onCreate(savedInstanceState)
        // Must run before familyHasKids, which reads the lateinit mainRealm and would throw if it
        // were uninitialised.
        App.COMPONENT.injectAddKidDuringOnboardingActivity(this)

        if (familyHasKids())
            onboardingNavigationService.skipOnboarding(this)
        else
            startActivityForResult(
                intentFor<EditKidActivity>(EditKidActivity.ARG_MODE to EditKidViewModel.EditKidAction.ADD_KID.name),
                requestCode
            )
    }

    /**
     * True only when a first Session exists and isActive is set; no Session gives false.
     */
    private fun familyHasKids(): Boolean {
        return mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()
            session != null && session.isActive
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Evaluated only when assertions are enabled; otherwise an unexpected code falls through
        // to the resultCode handling.
        assert(requestCode == AddKidDuringOnboardingActivity.requestCode) {
            "unexpected request code: $requestCode"
        }

        when (resultCode) {
            Activity.RESULT_OK -> {
                mainRealm.withRealm { realm ->
                    val session = realm.where(Session::class.java).findFirst()!!
                    val kid = session.user.kids.last()!!
                    // The kid just added (the last of the user's kids) is linked to the session
                    // inside a write transaction,
                    // before the analytics step reads session.kid.
                    realm.executeTransaction { session.kid = kid }
                }
                addKidToFamily()
                onboardingNavigationService.navigateOnboarding(this)
            }

            else -> onBackPressed()
        }
    }

    /**
     * Handles a real back press and any non-OK result from EditKidActivity alike.
     */
    override fun onBackPressed() {
        onboardingNavigationService.navigateOnboarding(this, "ACTION_BACK_PRESSED")
        finish()
    }

    /**
     * Writes nothing to Realm; it only logs an event for the kid currently linked to the session.
     */
    private fun addKidToFamily() {
        mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            val kid = session.kid
            analyticsService.logEvent(OnboardingKidDataEvent(kid))
        }
    }

    companion object {
        /**
         * The only request code this activity uses; onActivityResult checks against it.
         */
        private val requestCode = 1
    }
}
