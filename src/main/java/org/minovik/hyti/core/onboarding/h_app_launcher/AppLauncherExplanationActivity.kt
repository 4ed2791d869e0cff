/*
 * Explains how to choose a default home app during onboarding, and also serves as a screen the
 * user can come back to after onboarding is done. Whether onboarding is finished is read fresh
 * from the first Settings record each time isAlreadyOnboarded is used. That value decides whether
 * analytics events are sent and how the back button behaves. The Next button passes
 * OnboardingRouter a different action when isHuaweiDevice() is true. onResume jumps straight to
 * the app's own launcher once the system reports this package as the home app.
 */
package org.minovik.hyti.core.onboarding.h_app_launcher

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import es.dmoral.toasty.Toasty
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_app_launcher_explanation.*
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.launcher.LauncherControlService
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AppLauncherExplanationActivity : BaseActivity() {

    @Inject lateinit var navigationService: NavigationService
    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var launcherControlService: LauncherControlService
    @Inject lateinit var onboardingNavigationService: OnboardingRouter

    /**
     * Wraps the base context with Calligraphy so its custom fonts apply to every view this
     * activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectAppLauncherExplanationActivity(this)
        setContentView(R.layout.activity_app_launcher_explanation)
        // Analytics are sent only on the first pass through onboarding, so later visits are not
        // tracked.
        if (!isAlreadyOnboarded)
            analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_550_APP_LAUNCHER_EXPLANATION)
        biggestBubble.setText(R.string.parentsmode_app_launcher_explanation_1)
        // When isHuaweiDevice() is true, the subtitle switches to the manual-instructions string.
        biggestBubble.setSubtitle(getString(
            if (!launcherControlService.isHuaweiDevice()) R.string.parentsmode_app_launcher_explanation_2
            else R.string.parentsmode_app_launcher_explanation_2_manual
        ))
        biggestBubble.maxLines = 3
        biggestBubble.applyMaxTextSize()
        buttonNext.setOnClickListener {
            if (!isAlreadyOnboarded)
                analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_560_APP_LAUNCHER_PROCEED)
            when {
                // When isHuaweiDevice() is true, the router gets an action saying the launcher
                // cannot be set from here. Otherwise it navigates normally and a long toast shows
                // the launcher_select_hyti_toast message.
                launcherControlService.isHuaweiDevice() -> onboardingNavigationService.navigateOnboarding(this, "ACTION_PROCEED_CANNOT_SET_LAUNCHER")
                else -> {
                    onboardingNavigationService.navigateOnboarding(this)
                    Toasty.info(this, getString(R.string.launcher_select_hyti_toast), Toast.LENGTH_LONG).show()
                }
            }
        }
        buttonLearnMore.setOnClickListener {
            // finish = false keeps this screen on the back stack, so the user comes back here
            // after the learn-more step.
            onboardingNavigationService.navigateOnboarding(this, "ACTION_LEARN_MORE", finish = false)
        }
    }

    override fun onResume() {
        super.onResume()
        // if the user has set hyti as the default launcher, forward to our hyti launcher here
        if (launcherControlService.getHomePackageName() == packageName)
            navigationService.navigate(this, NavigationTarget.OUR_LAUNCHER)
    }

    override fun onBackPressed() {
        when {
            // After onboarding, back works as usual; during onboarding the router picks the
            // previous step.
            isAlreadyOnboarded -> super.onBackPressed()
            else -> onboardingNavigationService.navigateBack(this)
        }
    }

    /**
     * A getter, so each use queries the database again instead of caching the first answer.
     */
    private val isAlreadyOnboarded get() = mainRealm.withRealm(LauncherChosenPredicate)

    private object LauncherChosenPredicate : (ManagedRealm) -> Boolean {

        // Throws if no Settings record exists. The result is true only when lastLaunchTime is set
        // and tourState is null; for example, a set lastLaunchTime with a non-null tourState gives
        // false.
        override fun invoke(realm: ManagedRealm) =
            realm.where(Settings::class.java).findFirst()!!.let { it.lastLaunchTime != null && it.tourState == null }

    }

    companion object
}
