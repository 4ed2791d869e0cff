/*
 * Hosts the onboarding flow for choosing class and recess apps as a series of fragments shown in
 * one container. It starts with TimeGuaranteeFragment; after that each fragment calls proceed,
 * which adds one to the step saved in AutoSelectAppsViewModel and then skips ahead based on the
 * view model's class app count, recommendations and selections. It then shows the fragment for the
 * resulting step and saves that step. Step 12 leaves the flow through the onboarding router, and
 * back presses go to the view model first.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import timber.log.Timber
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.class_recess.NavigationInterface
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AutoSelectAppsActivity : BaseActivity(), NavigationInterface {
    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var onboardingNavigationService: OnboardingRouter

    private lateinit var viewModel: AutoSelectAppsViewModel

    /**
     * Wraps the base context with Calligraphy so the activity's views get its font handling.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.COMPONENT.injectAutoSelectAppsActivity(this)

        viewModel = ViewModelProviders.of(this).get(AutoSelectAppsViewModel::class.java)

        setContentView(R.layout.activity_autoselect_pappsnapps)

        // Only on first creation; after a recreation the fragment manager restores the shown
        // fragment and the view model keeps the step.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, TimeGuaranteeFragment())
                    .commit()
        }
    }

    public override fun onBackPressed() {
        // The default back behavior runs only when consumeBackPress returns false.
        if (!viewModel.consumeBackPress()) {
            super.onBackPressed()
        }
    }

    override fun proceed() {
        // The checks below run in order, so one skip can land on a later check in the same call.
        // Example: from step 2 with class apps found, 3 becomes 6, and step 6 then moves to 7 if
        // recommendations were selected.
        var step = viewModel.currentStep() + 1
        if (step == 3) {
            // Class apps
            viewModel.appType = ActivityKind.CLASS

            if (viewModel.classAppCount() > 0) {
                Timber.d("Skipping recommendation, as we found class apps.")
                step += 3
            } else {
                // recommendedApps is read only after loadSelectableApps has run.
                viewModel.loadSelectableApps()
                val recommendedApps = viewModel.recommendedApps()
                if (recommendedApps.isEmpty()) {
                    Timber.d("Skipping recommendation, as we have no apps to recommend to this kid.")
                    step += 3
                }
            }
        }

        if (step == 4) {
            // When class or recess relations exist, step 4 jumps straight to 6.
            if (viewModel.hasClassRecessRelations()) {
                step += 2
            }
        }

        if (step == 5) {
            // Recommendations
            if (!viewModel.hasSelectedRecommendations()) {
                // With no recommendation selected, step 5 falls through to 6, the full class app
                // list.
                step++
            }
        }

        if (step == 6) {
            // With recommendations already selected, the full class list is skipped and the recess
            // part begins.
            if (viewModel.hasSelectedRecommendations()) {
                step++
            }
        }

        if (step == 7) {
            // Recess apps
            viewModel.appType = ActivityKind.RECESS
            // The recess recommendations start from an empty list.
            viewModel.selectableApps.clear()
        }

        if (step == 8) {
            // Step 8 moves on to 10 when class apps exist or nothing is recommended; only the
            // middle case stays on step 8.
            if (viewModel.classAppCount() > 0) {
                step += 2
            } else if (!viewModel.recommendedApps().isEmpty()) {

            } else {
                // none found
                step += 2
            }
        }

        if (step == 9) {
            // Recess recommendations
            if (!viewModel.hasSelectedRecommendations()) {
                // With no recess recommendation selected, step 9 falls through to 10, the full
                // recess app list.
                step++
            }
        }

        if (step == 10) {
            // All recess apps
            if (viewModel.hasSelectedRecommendations()) {
                // With recess recommendations already selected, the full recess list is skipped.
                step++
            }
        }

        // Step 12 returns right after routing, so it is never saved; any step outside 1 to 12
        // throws.
        val next = when(step) {
            1 ->  AutoSelectIntroFragment()
            2 ->  AutoSelectAppsAdapter.newClassInstance()
            3 ->  RecommendationsFragment()
            4 ->  AutoSelectSelectionFragment()
            5 ->  AutoSelectRecommendationsFragment()
            6 -> AllAppsSelectionFragment.createClassApps(showBanner = false)

            7 -> AutoSelectAppsAdapter.newRecessInstance()
            8 -> AutoSelectSelectionFragment()
            9 -> AutoSelectRecommendationsFragment()
            10 -> AllAppsSelectionFragment.createRecessApps()
            11 -> AutoSelectAppsHelper()
            12 -> {
                onboardingNavigationService.navigateOnboarding(this)
                return
            }
            else -> throw IllegalStateException("index out of bounds: $step")
        }

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, next, "currentFragment")
                .commit()

        // Saved after the commit, so the next proceed counts on from the step just shown.
        viewModel.saveStep(step)
    }
}
