/*
 * Onboarding screen where the user picks one of nine family roles. onCreate injects dependencies,
 * gets the view model and activates any pending session, then takes one of three paths: skip
 * onboarding, route onward with the kids action, or build the role picker. The picker keeps at
 * most one button checked. Picking a role stores it in the view model's role LiveData and sends it
 * to analytics, and the role observer then navigates. Every Realm check reads only the first
 * Session through mainRealm.withRealm.
 */
package org.minovik.hyti.core.onboarding.a_intro

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import android.widget.CheckedTextView
import android.widget.TextView

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_select_role.*

import org.jetbrains.anko.textColor

import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.RoleSelectedEvent
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account.Role
import org.minovik.hyti.crosscutting.persistence.model.Session

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SelectRoleActivity : BaseActivity() {

    @Inject lateinit var onboardingNavigationService: OnboardingRouter
    @Inject  lateinit var mainRealm: RealmRepository

    companion object {
        /**
         * Boolean intent extra read in onCreate; when true, the verification snackbar is shown,
         * and when missing it counts as false.
         */
        val extraShowSnackbarKey = "show_snackbar"
        /**
         * Action passed to the router when the session user already has at least one kid.
         */
        val actionHasKidsKey = "ACTION_HAS_KIDS"
    }

    private lateinit var viewModel: IntroViewModel
    /**
     * Stays empty unless the picker branch of onCreate runs.
     */
    private var roleButtons: List<CheckedTextView> = emptyList()

    /**
     * Wraps the base context so the Calligraphy library can apply its font handling to views
     * inflated by this activity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Must run before applyPendingRole, which uses the injected mainRealm; otherwise the
        // lateinit property throws on access.
        App.COMPONENT.injectSelectRoleActivity(this)
        viewModel = ViewModelProviders.of(this).get(IntroViewModel::class.java)
        // Runs before the checks below, so a session it activates is already active when they read
        // it.
        applyPendingRole()

        // A session whose user already has a role goes on to adding a kid; this wins over the kids
        // check below.
        if (isRoleSet()) {
            onboardingNavigationService.skipOnboarding(this)
        } else if (hasRoleSelected()) {
            onboardingNavigationService.navigateOnboarding(this, actionHasKidsKey)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setContentView(R.layout.activity_select_role)
            val showSnackbar: Boolean = intent.getBooleanExtra(extraShowSnackbarKey, false)
            if (showSnackbar) showVerificationSnackbar()

            // LiveData gives an observer its current value once the activity is active, so a role
            // already held by the view model, for example after a rotation, also triggers
            // navigation.
            viewModel.role.observe(this, Observer {
                // Waits 100 ms, without blocking the main thread, before navigating.
                selectRoleLayout.postDelayed({ onboardingNavigationService.navigateOnboarding(this) }, 100)
            })
            biggestBubble.setText(R.string.intro_step4_bubble_text)

            roleButtons = listOf(
                    buttonMom, buttonDad,
                    buttonGrandma, buttonGrandpa,
                    buttonSister, buttonBrother,
                    buttonAunt, buttonUncle,
                    buttonOther)

            // Restores the checked state from the view model's role, which survives configuration
            // changes; resolveRole maps each button to a different role, so at most one button
            // matches.
            for (roleButton in roleButtons) {
                val role = roleButton.resolveRole()
                if (role == viewModel.role.value) {
                    roleButton.isChecked = true
                    roleButton.textColor = ContextCompat.getColor(this, R.color.light_blue)
                    // Writes back the same role, so the analytics property and event are sent
                    // again on every recreation.
                    persistRole(role)
                }

                roleButton.setOnClickListener {
                    // Tapping the button that is already checked does nothing, so it does not log
                    // again or navigate again.
                    if (roleButton.isChecked.not()) {
                        for (button in roleButtons) {
                            if (button.isChecked) {
                                button.isChecked = false
                                button.textColor = ContextCompat.getColor(this, R.color.dark_gray)
                            }
                        }
                        roleButton.isChecked = true
                        roleButton.textColor = ContextCompat.getColor(this, R.color.light_blue)
                        persistRole(roleButton.resolveRole())
                        viewModel.updateName()
                    }
                }
            }
        }
    }

    /**
     * Leaves out super, so the default finish never runs and the router alone decides what back
     * does.
     */
    override fun onBackPressed() {
        onboardingNavigationService.navigateOnboarding(this, "ACTION_BACK_PRESSED")
    }

    // Activates an inactive session with the user's first kid
    private fun applyPendingRole() {
        mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()
            // The kids.isNotEmpty() check ensures first() has an element; the assignment and the
            // activation happen in one Realm transaction.
            if (session != null && !session.isActive && session.user.kids.isNotEmpty()) {
                it.executeTransaction {
                    session.kid = session.user.kids.first()!!
                    session.isActive = true
                }
            }
        }
    }

    private fun hasRoleSelected(): Boolean {
        return mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()
            // The == true comparison turns a missing session, user or kids list into false.
            return@withRealm session?.user?.kids?.isNotEmpty() == true
        }
    }

    private fun isRoleSet(): Boolean {
        return mainRealm.withRealm {
            val session = it.where(Session::class.java).findFirst()
            // True only for a non-null, non-blank user role; a missing session gives false.
            return@withRealm !session?.user?.role.isNullOrBlank()
        }
    }

    /**
     * Setting the LiveData value fires the navigation observer. setValue must be called on the
     * main thread.
     */
    private fun persistRole(role: Role) {
        viewModel.role.value = role
        analyticsService.setUserProperty("role", role.name)
        analyticsService.logEvent(RoleSelectedEvent(role.name))
    }

    /**
     * Matches the receiver by equality against each layout button; any other view throws.
     */
    private fun CheckedTextView.resolveRole(): Role {
        return when (this) {
            buttonMom -> Role.MOM
            buttonDad -> Role.DAD
            buttonGrandma -> Role.GRANDMA
            buttonGrandpa -> Role.GRANDPA
            buttonSister -> Role.SISTER
            buttonBrother -> Role.BROTHER
            buttonAunt -> Role.AUNT
            buttonUncle -> Role.UNCLE
            buttonOther -> Role.OTHER
            else -> throw IllegalStateException("unknown role")
        }
    }

    private fun showVerificationSnackbar() {
        val snackbar = Snackbar.make(selectRoleLayout, getString(R.string.verification_email), Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue))
        // Recolors the support library's built-in snackbar text view; the !! throws if the
        // snackbar layout has no view with that id.
        snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!.setTextColor(ContextCompat.getColor(this, R.color.almost_white))
        snackbar.show()
    }

}
