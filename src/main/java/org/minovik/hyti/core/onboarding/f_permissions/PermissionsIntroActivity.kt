/*
 * Steps through the mode choice, setting-up and not-ready screens in one fragment container, then
 * hands the router an action string. step counts those stages. advanceStep moves it forward, and
 * showStep picks the fragment, or navigates once step runs past STEP_NOT_READY. parentsMode feeds
 * the setting-up screen, and action is what the router finally receives; both come from the
 * ARG_MODE extra or from setParentsMode.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.permissions.PermissionService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import javax.inject.Inject

/**
 * Leads from the tours to the permissions: the user picks where to go next (parents or kids mode)
 * unless the caller names it as ARG_MODE, the device is "set up", and, unless every permission is
 * already granted, the not-ready screen sends the user on to GrantPermissionsActivity through the
 * router with the chosen action.
 */
class PermissionsIntroActivity : BaseActivity() {

    @Inject
    lateinit var onboardingRouter: OnboardingRouter
    @Inject
    lateinit var mainRealm: RealmRepository

    private var step = STEP_MODE_CHOICE
    private var parentsMode = false
    private var action: String? = null

    companion object {
        private const val ARG_SHOW_TOUR_COMPLETE = "ARG_SHOW_TOUR_COMPLETE"
        private const val ARG_MODE = "ARG_MODE"
        private const val ACTION_KIDS_MODE = "ACTION_KIDS_MODE"
        private const val ACTION_PARENTS_MODE = "ACTION_PARENTS_MODE"
        private const val STEP_MODE_CHOICE = 0
        private const val STEP_SETTING_UP = 1
        private const val STEP_NOT_READY = 2
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectPermissionsIntroActivity(this)
        setContentView(R.layout.activity_grant_permission)
        // The extra defaults to true, so a caller that sets no extras still records the
        // tours-complete screen.
        if (intent.getBooleanExtra(ARG_SHOW_TOUR_COMPLETE, true)) {
            analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_450_TOURS_COMPLETE)
        }
        action = intent.getStringExtra(ARG_MODE)
        // Any ARG_MODE value other than ACTION_KIDS_MODE, even an unrecognised one, selects
        // parents mode and is later passed to the router unchanged.
        if (action == null) {
            show(ModeChoiceFragment())
        } else {
            // The caller already chose where to go, so the mode choice is skipped.
            parentsMode = action != ACTION_KIDS_MODE
            step = STEP_SETTING_UP
            showStep()
        }
    }

    /**
     * Also writes the flag to the first Session's user inside a transaction. With no Session or no
     * user, only the in-memory fields change.
     */
    fun setParentsMode(parentsMode: Boolean) {
        this.parentsMode = parentsMode
        action = if (parentsMode) ACTION_PARENTS_MODE else ACTION_KIDS_MODE
        mainRealm.withRealm { realm ->
            realm.executeTransaction {
                realm.where(Session::class.java).findFirst()?.user?.isParentsModeEnabled = parentsMode
            }
        }
    }

    /** Moves to the next step; must be called on the main thread. */
    fun advanceStep() {
        // Trace: from STEP_MODE_CHOICE (0), step becomes 1 and SettingUpFragment shows. The next
        // call makes it 2, or 3 if every permission is already granted, and showStep treats 3 as
        // finished and navigates. Without ARG_MODE, setParentsMode must have run before that
        // point, because the router call requires a non-null action.
        step++
        if (step == STEP_NOT_READY && PermissionService(this).hasAllPermissions) step++
        showStep()
    }

    private fun showStep() {
        when (step) {
            STEP_SETTING_UP -> show(SettingUpFragment().apply {
                arguments = Bundle().apply { putBoolean(SettingUpFragment.parentsModeKey, parentsMode) }
            })
            STEP_NOT_READY -> show(NotReadyFragment())
            else -> onboardingRouter.navigateOnboarding(this, action!!)
        }
    }

    /**
     * commitAllowingStateLoss lets a step change made after onSaveInstanceState go through without
     * an exception, but that change can be lost if the activity is later restored.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commitAllowingStateLoss()
    }
}
