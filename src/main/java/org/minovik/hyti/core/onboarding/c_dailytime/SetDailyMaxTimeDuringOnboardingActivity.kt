/*
 * Acts as an invisible onboarding step: it opens SetDailyMaxTimeActivity for a result and, once
 * that screen returns, asks the onboarding router to move on to the next step.
 */
package org.minovik.hyti.core.onboarding.c_dailytime

import android.content.Intent
import android.os.Bundle
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import org.minovik.hyti.core.parentsmode.time.SetDailyMaxTimeActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository

class SetDailyMaxTimeDuringOnboardingActivity : BaseActivity() {
    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var onboardingNavigationService: OnboardingRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        setVisible(false) // make this activity not visible

        super.onCreate(savedInstanceState)

        // Injection runs before the daily time screen is launched, so the router is set by the
        // time onActivityResult uses it.
        App.COMPONENT.injectSetDailyMaxTimeDuringOnboardingActivity(this)

        this.startActivityForResult(this.intentFor<SetDailyMaxTimeActivity>(), onboardingRequestCode)
    }

    /**
     * The request code, result code and data are all ignored, so a cancelled daily time screen
     * advances onboarding just as a saved one does.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onboardingNavigationService.navigateOnboarding(this)
    }

    companion object {
        private var onboardingRequestCode: Int = 1
    }
}
