/*
 * Lets the user pick which kid account to use, or reach the parent side through a PIN. On create
 * it turns the launcher on, activates the session's first kid if the session is inactive, and then
 * lists accounts from SelectAccountViewModel. Picking a row either asks for the PIN with request
 * code 2 or writes the kid into the Session and opens the launcher. Results return through
 * onActivityResult: code 1 leads to onboarding, parent's mode or the permissions intro, and code 2
 * attaches the returned kid. Realm work goes through mainRealm.withRealm, and the private query
 * objects are the functions passed to it.
 */
package org.minovik.hyti.core.account

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import android.widget.Toast
import es.dmoral.toasty.Toasty

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_choose_account.*

import org.jetbrains.anko.startActivity

import org.minovik.hyti.R
import org.minovik.hyti.core.kidsmode.AttachKid
import org.minovik.hyti.core.kidsmode.SelectAccountViewModel
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.permissions.PermissionService
import org.minovik.hyti.crosscutting.launcher.LauncherControlService
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings

class ChooseAccountActivity : BaseActivity() {

    companion object {
        const val ARG_SHOW_WELCOME = "ARG_SHOW_WELCOME"
    }

    private lateinit var viewModel: SelectAccountViewModel
    private lateinit var adapter: AccountListAdapter
    /**
     * Read from the launching intent on first use; when the extra is missing, no welcome snackbar
     * is shown.
     */
    private val showWelcome: Boolean by lazy { intent.getBooleanExtra(ARG_SHOW_WELCOME, false) }

    @Inject lateinit var navigationService: NavigationService
    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var launcherControlService: LauncherControlService
    @Inject lateinit var permissionService: PermissionService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before any injected service below is used, or the lateinit fields
        // throw.
        App.COMPONENT.injectChooseAccountActivity(this)

        launcherControlService.enableLauncher()
        setContentView(R.layout.activity_choose_account)

        // The session is activated with its first kid before the view model and list are built;
        // see FirstAccountSetupQuery.
        setupFirstAccount()

        viewModel = ViewModelProviders.of(this).get(SelectAccountViewModel::class.java)
        viewModel.init()

        adapter = AccountListAdapter(viewModel, !permissionService.hasAllPermissions)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val primary = ContextCompat.getColor(this, R.color.primary)
        // A "color" int extra overrides the toolbar colour; without it, or with no intent, the
        // primary colour is used.
        toolbar.setBackgroundColor(intent?.getIntExtra("color", primary) ?: primary)
        setSupportActionBar(toolbar)

        viewModel.closeEvent.observe(this, Observer {
            // Request code 1 is the parent's PIN; onActivityResult acts on it.
            navigationService.finishWithResult(this, 1)
        })

        // Row selection is observed only when every permission is granted; otherwise picking a kid
        // does nothing on this screen.
        if (permissionService.hasAllPermissions) {
            viewModel.selectedIndex.observe(this, Observer { kidPosition ->
                val kid = viewModel.kidUsages[kidPosition!!].kid
                mainRealm.withRealm { realm ->
                    if (hasUnusedKidId(kid.id)) {
                        Toasty.warning(this, "Please select at least one app for ${kid.name} in Parent's mode first.",
                            Toast.LENGTH_LONG).show()
                    } else {

                        // Assumes a Session row exists; if none exists, the !! throws.
                        val session = realm.where(Session::class.java).findFirst()!!

                        // With a PIN required, picking the kid already in the session does nothing
                        // here; a different kid goes through the PIN with that kid's id and
                        // request code 2.
                        if (resources.getBoolean(R.bool.require_pin_to_switch_kid)) {
                            if (session.kid.id != kid.id) {
                                navigationService.navigateForResult(this@ChooseAccountActivity, 2, kid.id)
                            }
                        } else {
                            // Without a PIN, the session's kid is replaced inside a transaction by
                            // the Kid row looked up by id in this realm; the launcher then opens
                            // and this screen closes.
                            realm.executeTransaction {
                                session.kid = realm.where(Kid::class.java).equalTo("id", kid.id).findFirst()!!
                            }

                            navigationService.navigate(this@ChooseAccountActivity, NavigationTarget.OUR_LAUNCHER)
                            finish()
                        }
                    }
                }

            })
        }

        if (showWelcome) {
            Snackbar.make(recyclerView, R.string.welcome_back, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results are handled: request 1 (the parent) finishes after any branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The session counts as inactive when Settings has no last launch time or still holds
            // a tour state, and then onboarding comes first.
            if (!hasActiveSession()) {
                navigationService.navigate(this, NavigationTarget.ONBOARDING)
            } else {
                // Parent's mode opens if it is already enabled or every permission is granted;
                // otherwise the permissions intro starts with ARG_MODE set to
                // ACTION_CHOOSE_ACCOUNT and ARG_SHOW_TOUR_COMPLETE set to false.
                if (isParentsModeEnabled() || permissionService.hasAllPermissions) {
                    navigationService.navigate(this, NavigationTarget.PARENTS_MODE)
                } else startActivity<PermissionsIntroActivity>(
                    "ARG_MODE" to "ACTION_CHOOSE_ACCOUNT",
                    "ARG_SHOW_TOUR_COMPLETE" to false
                )
            }
            finish()
        }

        // A kid picked through the PIN (request 2) comes back with its id.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // AttachKid receives the raw result intent, which may be null, and the launcher opens
            // after it has run.
            mainRealm.withRealm(AttachKid(data))
            navigationService.navigate(this, NavigationTarget.OUR_LAUNCHER)
            finish()
        }
    }

    fun hasActiveSession(): Boolean = mainRealm.withRealm(ActiveSessionQuery)

    /**
     * True when the count of KidAppSelection rows with this kidId is zero.
     */
    private fun hasUnusedKidId(kidId: String) =
        mainRealm.withRealm { realm -> realm.where(KidAppSelection::class.java).equalTo("kidId", kidId).count() == 0L }

    private fun isParentsModeEnabled(): Boolean = mainRealm.withRealm(ParentsModeEnabledQuery)

    private fun setupFirstAccount() = mainRealm.withRealm(FirstAccountSetupQuery)

    /**
     * Acts only on an existing, inactive session whose user has at least one kid: in one
     * transaction it sets the first kid and marks the session active. Any other state, including
     * no session at all, is left unchanged.
     */
    private object FirstAccountSetupQuery : (ManagedRealm) -> Unit {
        override fun invoke(realm: ManagedRealm) = with(realm) {
            val session = where(Session::class.java).findFirst()
            if (session != null && !session.isActive && session.user.kids.isNotEmpty()) {
                executeTransaction {
                    session.kid = session.user.kids.first()!!
                    session.isActive = true
                }
            }
        }
    }

    /**
     * Active means a last launch time is recorded and no tour state remains; the Settings row must
     * exist, or the !! throws.
     */
    private object ActiveSessionQuery : (ManagedRealm) -> Boolean {
        override fun invoke(realm: ManagedRealm): Boolean = with(realm) {
            where(Settings::class.java).findFirst()!!.run {
                lastLaunchTime != null && tourState == null
            }
        }
    }

    /**
     * Reads the parent's-mode flag from the session's user; if no Session row exists, the !!
     * throws.
     */
    private object ParentsModeEnabledQuery : (ManagedRealm) -> Boolean {
        override fun invoke(realm: ManagedRealm): Boolean = with(realm) {
            where(Session::class.java).findFirst()!!.user.isParentsModeEnabled
        }
    }
}
