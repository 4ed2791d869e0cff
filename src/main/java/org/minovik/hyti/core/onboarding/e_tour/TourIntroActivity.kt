/*
 * Entry screen for the tour. Once injected, it checks the stored Settings. If a last launch time
 * is recorded, OnboardingRouter skips onboarding; otherwise the intro layout is shown and its
 * start button continues onboarding.
 */
package org.minovik.hyti.core.onboarding.e_tour

import android.content.Context
import android.os.Bundle
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tour_intro.*
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class TourIntroActivity : BaseActivity () {

  @Inject
  lateinit var mainRealm: RealmRepository

  @Inject
  lateinit var onboardingNavigationService: OnboardingRouter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    applyOrientationFromResources()
    // Injection must come before isTourCompleted reads mainRealm.
    App.COMPONENT.injectTourIntroActivity(this)

    if (isTourCompleted()) onboardingNavigationService.skipOnboarding(this)
    else {
      setContentView(R.layout.activity_tour_intro)
      buttonStart.setOnClickListener {
        onboardingNavigationService.navigateOnboarding(this)
      }
    }
  }

  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
  }

  /**
   * Requires a Settings row to exist; the !! throws if none is found.
   */
  private fun isTourCompleted(): Boolean = mainRealm.withRealm { realm ->
    realm.where(Settings::class.java)
        .findFirst()!!.lastLaunchTime != null
  }
}
