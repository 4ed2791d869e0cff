/*
 * Shows one question with two buttons; a tap sets the view model's adult-only value, has the view
 * model save it, then hands the router an action string naming the choice. The view model comes
 * from ViewModelProviders, so it is tied to this activity and kept across configuration changes.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.widget.Button
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.f_permissions.BubbleView
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Asks whether only the parents or the whole family use this device; the answer is stored as the
 * account's adult-only flag and routes the onboarding on.
 */
class WhoUsesDeviceActivity : BaseActivity() {

    @Inject lateinit var onboardingNavigationService: OnboardingRouter
    @Inject lateinit var mainRealm: RealmRepository

    private lateinit var viewModel: WhoUsesDeviceViewModel

    companion object {
        const val TO_ONLY_PARENTS = "ACTION_TO_ONLY_PARENTS"
        const val TO_FAMILY = "ACTION_TO_FAMILY"
    }

    /**
     * Wraps the base context with Calligraphy so that views inflated in this activity get its font
     * handling.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectWhoUsesDeviceActivity(this)
        setContentView(R.layout.activity_who_uses_device)
        viewModel = ViewModelProviders.of(this).get(WhoUsesDeviceViewModel::class.java)

        findViewById<BubbleView>(R.id.biggestBubble)!!.setText(R.string.who_uses_device_question)
        findViewById<Button>(R.id.buttonOnlyParents)!!.setOnClickListener { choose(adultOnly = true) }
        findViewById<Button>(R.id.buttonFamily)!!.setOnClickListener { choose(adultOnly = false) }
    }

    /**
     * saveAdultOnly takes no argument, so the choice reaches it only through adultOnly, which is
     * therefore set first; navigation is requested only after the save call.
     */
    private fun choose(adultOnly: Boolean) {
        viewModel.adultOnly.value = adultOnly
        viewModel.saveAdultOnly()
        onboardingNavigationService.navigateOnboarding(this, if (adultOnly) TO_ONLY_PARENTS else TO_FAMILY)
    }
}
