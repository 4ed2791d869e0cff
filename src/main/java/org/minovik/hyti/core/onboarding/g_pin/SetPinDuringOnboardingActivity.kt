package org.minovik.hyti.core.onboarding.g_pin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import org.minovik.hyti.core.pin.EnterPinActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account

class SetPinDuringOnboardingActivity : BaseActivity() {

    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var onboardingNavigationService: OnboardingRouter

    /**
     * Read once from the launching intent; when absent or false, the PIN screen is shown only if
     * no PIN exists yet.
     */
    private val shouldForceShow by lazy { intent.getBooleanExtra(ARG_FORCE_SHOW, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setVisible(false)
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectSetPinDuringOnboardingActivity(this)
        when {
            // A PIN counts as set only when the first Account has a non-blank pin; forcing
            // shows the create screen even over an existing PIN.
            !isPinSet() || shouldForceShow -> startActivityForResult(intentFor<EnterPinActivity>("ARG_MODE" to EnterPinActivity.Mode.CREATE_PIN.name), REQUEST_CODE_CREATE_PIN)
            else -> onboardingNavigationService.skipOnboarding(this)
        }
    }

    private fun isPinSet() = mainRealm.withRealm(PinSetPredicate)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only one request is ever started here, so any other code is treated as a programming
        // error.
        assert(requestCode == REQUEST_CODE_CREATE_PIN) { "unexpected request code: $requestCode" }
        when (resultCode) {
            // Any result other than OK, including a cancelled PIN entry, steps the onboarding back
            // instead of forward.
            Activity.RESULT_OK -> onboardingNavigationService.navigateOnboarding(this)
            else -> onboardingNavigationService.navigateBack(this)
        }
    }

    companion object {

        private const val ARG_FORCE_SHOW = "ARG_FORCE_SHOW"

        private const val REQUEST_CODE_CREATE_PIN = 1

    }

    private object PinSetPredicate : (ManagedRealm) -> Boolean {

        /**
         * A missing Account or blank pin both count as no PIN set. EnterPinActivity stores the PIN
         * on the first Account, so this reads it there.
         */
        override fun invoke(realm: ManagedRealm) =
            !realm.where(Account::class.java).findFirst()?.pin.isNullOrBlank()

    }

}
