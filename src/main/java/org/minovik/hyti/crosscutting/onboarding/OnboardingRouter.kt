/*
 * Decides which onboarding screen follows the current one from the calling activity's type and an
 * action string, then starts it and usually finishes the caller. Routing reads state from two
 * places: Realm queries run through mainRealm (child mode, last launch time, selected apps) and
 * flags in App.SESSION_PREFS such as isLoggingIn and childWillUseDevice, which earlier steps write
 * and later steps read. pendingAction lives in the router between calls: PermissionsIntroActivity
 * or SetPinDuringOnboardingActivity set it and GrantPermissionsActivity reads it, so one instance
 * must serve both calls. End points hand off to navigationService targets instead of starting
 * activities directly.
 */
package org.minovik.hyti.crosscutting.onboarding

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.widget.Toast
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity.Type
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.ParentsOnlyConfirmActivity
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceActivity
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceQRActivity
import org.minovik.hyti.core.onboarding.a_intro.IntroActivity
import org.minovik.hyti.core.onboarding.a_intro.SelectRoleActivity
import org.minovik.hyti.core.onboarding.b_addkid.AddKidDuringOnboardingActivity
import org.minovik.hyti.core.onboarding.c_dailytime.SetDailyMaxTimeDuringOnboardingActivity
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivity
import org.minovik.hyti.core.onboarding.e_tour.TourActivity
import org.minovik.hyti.core.onboarding.e_tour.TourIntroActivity
import org.minovik.hyti.core.onboarding.f_permissions.GrantPermissionsActivity
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.core.onboarding.g_pin.SetPinDuringOnboardingActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationDialogActivity
import org.minovik.hyti.core.parentsmode.SetParentsModeTour
import org.minovik.hyti.core.parentsmode.subscription.SubscriptionActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.util.addActivityFlag
import org.minovik.hyti.crosscutting.launcher.LauncherControlService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import es.dmoral.toasty.Toasty
import timber.log.Timber

class OnboardingRouter(
    private val navigationService: NavigationService,
    private val mainRealm: RealmRepository,
    private val launcherControlService: LauncherControlService
) {
    /**
     * Set when leaving PermissionsIntroActivity (ACTION_CHOOSE_ACCOUNT while logging in, else the
     * caller's action) or SetPinDuringOnboardingActivity (ACTION_KIDS_MODE), and read in the
     * GrantPermissionsActivity branch; nothing here resets it to null, so a value carries over
     * into later calls.
     */
    private var pendingAction: String? = null
    /**
     * Kept in a field so the polling callback can dispose its own subscription once this app is
     * the default launcher; each pre-O call to openHomeLauncherSettings replaces it.
     */
    private var launcherPollSubscription: Disposable? = null

    /**
     * Same as navigateOnboarding with ACTION_SKIPPED, which turns off the transition animation and
     * takes the skip branch on screens that have one.
     */
    fun skipOnboarding(previousActivity: Activity) {
        navigateOnboarding(previousActivity, "ACTION_SKIPPED", finish = true)
    }

    /**
     * Each branch either sets nextActivity and extras on nextIntent, or hands off and returns
     * early; the shared tail starts nextActivity when it is set and finishes the caller when
     * finish is true. Several screens throw IllegalArgumentException on an action they do not
     * expect, while others fall through to a default. For example, WhoUsesDeviceActivity with
     * TO_FAMILY, isLoggingIn true and one KidAppSelection stored leads to PermissionsIntroActivity
     * with ARG_SHOW_TOUR_COMPLETE false.
     */
    fun navigateOnboarding(
        activity: Activity,
        action: String = "ACTION_PROCEED",
        finish: Boolean = true
    ) {
        // Built empty so each branch can add flags and extras first; its target class is only set
        // in the shared tail.
        val nextIntent = Intent()
        var nextActivity: Class<*>? = null
        // Runs on every call, before any branch reads state, so a session that is not active yet
        // gets the user's first kid as soon as the user has one.
        selectFirstProfile()
        // Only the skip action suppresses the animation; every other action keeps the default
        // transition.
        if (action.equals("ACTION_SKIPPED")) {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }

        if (activity is IntroActivity) {
            // From the intro, skipping jumps straight to permissions; any other action goes on to
            // GetStarted.
            when (action) {
                "ACTION_SKIPPED" -> nextActivity = GrantPermissionsActivity::class.java
                else -> nextActivity = GetStartedActivity::class.java
            }
        } else if (activity is GetStartedActivity) {
            when (action) {
                "ACTION_SKIPPED" -> nextActivity = WhoUsesDeviceActivity::class.java
                "ACTION_REGISTER" -> {
                    // Register and login open the same screen; the Type extra under argTypeKey is
                    // what tells the two cases apart.
                    nextIntent.putExtra(HytiLoginOrRegisterActivity.argTypeKey, Type.REGISTER)
                    nextActivity = HytiLoginOrRegisterActivity::class.java
                }

                "ACTION_GET_STARTED" -> nextActivity = SetPinDuringOnboardingActivity::class.java
                "ACTION_LOGIN" -> {
                    nextIntent.putExtra(HytiLoginOrRegisterActivity.argTypeKey, Type.LOGIN)
                    nextActivity = HytiLoginOrRegisterActivity::class.java
                }

                "ACTION_LOGGED_IN" -> {
                    // A finished login passes false to SetAccountFlagAction and records
                    // isLoggingIn, which the WhoUsesDevice, ParentsOnlyConfirm, AutoSelectApps and
                    // PermissionsIntro branches read later.
                    setKidsShown(false)
                    setLoggingIn(true)
                    nextActivity = WhoUsesDeviceActivity::class.java
                }

                "ACTION_CONNECT_DEVICE" -> nextActivity = ConnectDeviceQRActivity::class.java
                else -> throw IllegalArgumentException("Invalid action: $action")
            }
        } else if (activity is HytiLoginOrRegisterActivity) {
            // Written on every return from the login/register screen, whatever the action,
            // including actions that then throw below.
            App.SESSION_PREFS.edit().putBoolean("isRegistering", true).apply()
            // Has-kids and registered results take the same logged-in path as GetStartedActivity's
            // ACTION_LOGGED_IN.
            if (action == HytiLoginOrRegisterActivity.actionHasKidsKey || action == HytiLoginOrRegisterActivity.actionRegisteredKey) {
                setKidsShown(false)
                setLoggingIn(true)
                nextActivity = WhoUsesDeviceActivity::class.java
            } else if (action == HytiLoginOrRegisterActivity.actionNoKidsKey) {
                // With no kids the user picks a role, and the extra asks SelectRoleActivity to
                // show its snackbar.
                nextIntent.putExtra(SelectRoleActivity.extraShowSnackbarKey, true)
                nextActivity = SelectRoleActivity::class.java
            } else if (action == HytiLoginOrRegisterActivity.actionConnectKey) {
                nextIntent.putExtra(ConnectDeviceActivity.skipIntroArgKey, true)
                nextActivity = ConnectDeviceActivity::class.java
            } else {
                throw IllegalArgumentException("Invalid action: $action")
            }
        } else if (activity is SelectRoleActivity) {
            // Any action not matched here, ACTION_PROCEED included, falls to
            // AddKidDuringOnboardingActivity rather than throwing.
            if (action == "ACTION_SKIPPED") {
                nextActivity = AddKidDuringOnboardingActivity::class.java
            } else if (action == "ACTION_BACK_PRESSED") {
                // Going back runs ClearRoleSelection.RESET_USERS and then
                // MarkOnboardingComplete.CLEAR_USER_NAME before returning to GetStarted.
                resetRoleSelection()
                nextActivity = GetStartedActivity::class.java
            } else if (action.equals(SelectRoleActivity.actionHasKidsKey)) {
                nextActivity = WhoUsesDeviceActivity::class.java
            } else {
                nextActivity = AddKidDuringOnboardingActivity::class.java
            }
        } else if (activity is AddKidDuringOnboardingActivity) {
            when (action) {
                "ACTION_BACK_PRESSED" -> {
                    // Back from adding a kid runs ClearKidSetup.CLEAR_PRIMARY_USER_LABEL before
                    // returning to role selection.
                    clearKidSetup()
                    nextActivity = SelectRoleActivity::class.java
                }

                else -> nextActivity = WhoUsesDeviceActivity::class.java
            }
        } else if (activity is WhoUsesDeviceActivity) {
            if (action == "ACTION_SKIPPED") {
                nextActivity = SetPinDuringOnboardingActivity::class.java
            } else if (action == WhoUsesDeviceActivity.TO_ONLY_PARENTS) {
                nextActivity = ParentsOnlyConfirmActivity::class.java
            } else if (action == WhoUsesDeviceActivity.TO_FAMILY) {
                // Only a login can skip the PIN here: with apps already selected it goes to
                // permissions, otherwise to app auto-selection; a new setup sets a PIN first.
                if (isLoggingIn()) {
                    if (hasSelectedApps()) {
                        nextIntent.putExtra(ARG_SHOW_TOUR_COMPLETE, false)
                        nextActivity = PermissionsIntroActivity::class.java
                    } else {
                        nextActivity = AutoSelectAppsActivity::class.java
                    }
                } else {
                    nextActivity = SetPinDuringOnboardingActivity::class.java
                }
            } else {
                throw IllegalArgumentException("Invalid action: $action")
            }
        } else if (activity is ParentsOnlyConfirmActivity) {
            // Each answer stores childWillUseDevice, which the TourActivity branch later reads
            // with a default of true.
            if (action == ParentsOnlyConfirmActivity.noNotRegisteredId) {
                App.SESSION_PREFS.edit().putBoolean("childWillUseDevice", false).apply()
                nextActivity = SetPinDuringOnboardingActivity::class.java
            } else if (action == ParentsOnlyConfirmActivity.noIsRegisteredId) {
                App.SESSION_PREFS.edit().putBoolean("childWillUseDevice", false).apply()
                nextActivity = ConnectDeviceActivity::class.java
            } else if (action == ParentsOnlyConfirmActivity.yesId) {
                App.SESSION_PREFS.edit().putBoolean("childWillUseDevice", true).apply()
                // Same login split as the TO_FAMILY branch above.
                if (isLoggingIn()) {
                    if (hasSelectedApps()) {
                        nextIntent.putExtra(ARG_SHOW_TOUR_COMPLETE, false)
                        nextActivity = PermissionsIntroActivity::class.java
                    } else {
                        nextActivity = AutoSelectAppsActivity::class.java
                    }
                } else {
                    nextActivity = SetPinDuringOnboardingActivity::class.java
                }
            } else {
                throw IllegalArgumentException("Invalid action: $action")
            }
        } else if (activity is AutoSelectAppsActivity) {
            // Outside a login nextActivity stays null, so nothing starts, yet the caller is still
            // finished when finish is true.
            if (isLoggingIn()) {
                nextIntent.putExtra(ARG_SHOW_TOUR_COMPLETE, false)
                nextActivity = PermissionsIntroActivity::class.java
            }
        } else if (activity is SetDailyMaxTimeDuringOnboardingActivity) {
            // No next screen starts from here; only the finish flag takes effect.
            nextActivity = null
        } else if (activity is TourIntroActivity) {
            when (action) {
                "ACTION_SKIPPED" -> {
                    // Skipping the tour leads to the PIN when child mode is set, else to the
                    // permissions intro.
                    if (isChildModeSet()) {
                        nextActivity = SetPinDuringOnboardingActivity::class.java
                    } else {
                        nextActivity = PermissionsIntroActivity::class.java
                    }
                }

                else -> nextActivity = TourActivity::class.java
            }
        } else if (activity is TourActivity) {
            // The parents-mode screen replaces permissions only when child mode is set and
            // childWillUseDevice was stored as false; a missing key reads as true.
            if (isChildModeSet() && !App.SESSION_PREFS.getBoolean(
                    "childWillUseDevice",
                    true
                )
            ) {
                // openParentsModeTour finishes the activity itself, so the return keeps the shared
                // tail from running.
                openParentsModeTour(previousActivity = activity)
                return
            } else {
                nextActivity = PermissionsIntroActivity::class.java
            }
        } else if (activity is PermissionsIntroActivity) {
            // Stored for the GrantPermissionsActivity step, which arrives in a later call.
            pendingAction = if (isLoggingIn()) ACTION_CHOOSE_ACCOUNT else action

            if (isChildModeSet()) {
                nextActivity = SetPinDuringOnboardingActivity::class.java
            } else {
                nextActivity = GrantPermissionsActivity::class.java
            }
        } else if (activity is GrantPermissionsActivity) {
            // Without a last launch time the permissions step always ends in kids mode, overriding
            // whatever was pending.
            if (!isParentsModeEnabled()) {
                pendingAction = ACTION_KIDS_MODE
            }
            // A null pendingAction or any other value falls through to parents mode with tour mode
            // off.
            if (pendingAction != null) {
                when (pendingAction) {
                    ACTION_KIDS_MODE -> {
                        routeToLauncherOrParents(previousActivity = activity)
                        return
                    }

                    ACTION_CHOOSE_ACCOUNT -> {
                        navigationService.navigate(activity, NavigationTarget.CHOOSE_ACCOUNT)
                        activity.finish()
                        return
                    }
                }
            }
            openParentsModeTour(previousActivity = activity)
            return
        } else if (activity is SetPinDuringOnboardingActivity) {
            // After the PIN a first run outside child mode goes on to the parents-mode tour.
            if (!isChildModeSet() && !isParentsModeEnabled()) {
                openParentsModeTour(previousActivity = activity, showTour = true)
                return
            }
            // Otherwise permissions end in kids mode.
            pendingAction = ACTION_KIDS_MODE
            // The GrantPermissionsActivity branch reads ACTION_KIDS_MODE when it is called and
            // routes to the launcher or to parents mode.
            nextActivity = GrantPermissionsActivity::class.java
        } else if (activity is AppLauncherExplanationActivity) {
            // ACTION_PROCEED_CANNOT_SET_LAUNCHER skips the shared tail; openHomeLauncherSettings
            // finishes the host itself, at once from Android O on, or before O only when polling
            // sees this app as the default; other actions except ACTION_LEARN_MORE route as kids
            // mode does.
            when (action) {
                "ACTION_LEARN_MORE" -> nextActivity =
                    AppLauncherExplanationDialogActivity::class.java

                "ACTION_PROCEED_CANNOT_SET_LAUNCHER" -> {
                    openHomeLauncherSettings(activity)
                    return
                }

                else -> {
                    routeToLauncherOrParents(previousActivity = activity)
                    return
                }
            }
        } else if (activity is ConnectDeviceActivity) {
            // Sends the user to registration with the snackbar and go-to-connect extras set and
            // the type fixed to REGISTER.
            if (action == ConnectDeviceActivity.registrationAction) {
                nextIntent.putExtra(HytiLoginOrRegisterActivity.argShowSnackbarKey, true)
                nextIntent.putExtra(HytiLoginOrRegisterActivity.argGoToConnectKey, true)
                nextIntent.putExtra(
                    HytiLoginOrRegisterActivity.argTypeKey,
                    Type.REGISTER
                )
                nextActivity = HytiLoginOrRegisterActivity::class.java
            } else {
                // With a last launch time parents mode is asked to open its drawer; otherwise it
                // opens plainly. Either way the caller is finished and the shared tail is skipped.
                if (isParentsModeEnabled()) {
                    navigationService.navigate(
                        activity,
                        NavigationTarget.PARENTS_MODE,
                        "ARG_OPEN_DRAWER" to true
                    )
                } else
                    navigationService.navigate(activity, NavigationTarget.PARENTS_MODE)
                activity.finish()
                return
            }
        } else {
            // Any activity type not handled above throws instead of being routed.
            throw IllegalArgumentException("Unexpected onboarding activity: ${activity.javaClass.simpleName}")
        }
        // A null nextActivity (AutoSelectApps outside a login, SetDailyMaxTime) starts nothing.
        if (nextActivity != null) {
            nextIntent.setClass(activity, nextActivity)
            activity.startActivity(nextIntent)
        }
        // finish defaults to true; callers that pass false leave the current screen on the back
        // stack.
        if (finish) activity.finish()
    }

    /**
     * Restarts onboarding at a fixed earlier screen: NEW_TASK with CLEAR_TASK clears the current
     * task, so the started screen becomes its only activity. For example, back from
     * GrantPermissionsActivity opens SetPinDuringOnboardingActivity with ARG_FORCE_SHOW true; any
     * caller not listed goes to IntroActivity.
     */
    fun navigateBack(previousActivity: Activity) {
        val nextIntent = Intent()
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val nextActivity: Class<*>

        if (previousActivity is SubscriptionActivity) {
            nextActivity = IntroActivity::class.java
        } else if (previousActivity is GetStartedActivity) {
            // GetStartedActivity starts itself again in the cleared task.
            nextActivity = GetStartedActivity::class.java
        } else if (previousActivity is SetPinDuringOnboardingActivity) {
            nextIntent.putExtra("ARG_SHOW_SUBSCRIPTION", false)
            nextActivity = GetStartedActivity::class.java
        } else if (
            previousActivity is GrantPermissionsActivity ||
            previousActivity is AppLauncherExplanationActivity
        ) {
            nextIntent.putExtra("ARG_FORCE_SHOW", true)
            nextActivity = SetPinDuringOnboardingActivity::class.java
        } else {
            nextActivity = IntroActivity::class.java
        }

        Timber.d(
            ">>>> Back pressed ${previousActivity.javaClass.simpleName} -> ${nextActivity.simpleName}"
        )

        nextIntent.setClass(previousActivity, nextActivity)
        previousActivity.startActivity(nextIntent)
        previousActivity.finish()
    }

    /**
     * Despite the name, this is true once the Settings record has a last launch time, and it
     * throws if no Settings record exists.
     */
    fun isParentsModeEnabled(): Boolean = mainRealm.withRealm(HasActiveSessionQuery::hasActiveSession)

    /**
     * Public and not used by the routing above; true only for a non-blank token on the first
     * session's user.
     */
    fun hasDeviceToken(): Boolean = mainRealm.withRealm(HasDeviceTokenQuery::hasDeviceToken)

    /**
     * With showTour the tour is stored as pending and parents mode opens in tour mode; without it,
     * parents mode opens as usual.
     */
    private fun openParentsModeTour(previousActivity: Activity, showTour: Boolean = false) {
        // SetParentsModeTour runs against the main realm before navigation starts, and only when
        // the tour was asked for.
        if (showTour) mainRealm.withRealm(SetParentsModeTour)
        navigationService.navigate(
            previousActivity,
            NavigationTarget.PARENTS_MODE,
            "ARG_TOUR_MODE" to showTour
        )
        previousActivity.finish()
    }

    /**
     * Kids mode needs at least one selected app: with none, parents mode opens with
     * ARG_SHOW_NO_APPS_SELECTED; otherwise our launcher opens. The caller is finished in both
     * cases.
     */
    private fun routeToLauncherOrParents(previousActivity: Activity) {
        if (!hasSelectedApps()) {
            navigationService.navigate(
                previousActivity,
                NavigationTarget.PARENTS_MODE,
                "ARG_SHOW_NO_APPS_SELECTED" to true
            )
        } else {
            navigationService.navigate(previousActivity, NavigationTarget.OUR_LAUNCHER)
        }
        previousActivity.finish()
    }

    private fun isChildModeSet(): Boolean = mainRealm.withRealm(ChildSettingQuery::isChildSettingEnabled)

    private fun selectFirstProfile() { mainRealm.withRealm(ResetOnboardingState.SELECT_FIRST_PROFILE::execute) }

    private fun resetRoleSelection() {
        mainRealm.withRealm(ClearRoleSelection.RESET_USERS::execute)
        markOnboardingComplete()
    }

    private fun clearKidSetup() { mainRealm.withRealm(ClearKidSetup.CLEAR_PRIMARY_USER_LABEL::execute) }

    private fun markOnboardingComplete() { mainRealm.withRealm(MarkOnboardingComplete.CLEAR_USER_NAME::execute) }

    private fun hasSelectedApps(): Boolean = mainRealm.withRealm(HasSelectedAppsQuery::hasSelectedApps)

    private fun setKidsShown(shown: Boolean) { mainRealm.withRealm(SetAccountFlagAction(shown)::execute) }

    /**
     * isLoggingIn lives in SESSION_PREFS rather than Realm; the router only ever passes true, and
     * a missing key reads as false.
     */
    private fun setLoggingIn(value: Boolean) {
        App.SESSION_PREFS.edit().putBoolean(ARG_IS_LOGGING_IN, value)
            .apply()
    }

    private fun isLoggingIn(): Boolean =
        App.SESSION_PREFS.getBoolean(ARG_IS_LOGGING_IN, false)

    /**
     * Asks the user to make this app the home launcher after preparing the selection through
     * launcherControlService. Before Android O it opens the system preferred-apps settings screen
     * by component name and polls once a second; from O on it sends a HOME intent and finishes the
     * host at once. The toast is shown on both paths.
     */
    private fun openHomeLauncherSettings(host: Activity) {
        launcherControlService.prepareDefaultLauncherSelection()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val targetIntent = Intent()
            targetIntent.component = ComponentName(
                "com.android.settings",
                "com.android.settings." + "Settings\$PreferredListSettingsActivity"
            )
            host.startActivity(targetIntent)

            // Poll until this app has become the default launcher
            val timerObservable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            // Cast needs the host to be an RxAppCompatActivity (every BaseActivity is); the poll ends on its ON_DESTROY.
            launcherPollSubscription = timerObservable.bindUntilEvent(
                host as RxAppCompatActivity,
                ActivityEvent.DESTROY
            ).subscribe {
                // When the current home package equals this app's package, the HOME intent starts
                // the new launcher, the host finishes and the poll is disposed; on any other tick
                // it only logs.
                val currentDefault = launcherControlService.getHomePackageName()
                Timber.d(">>>> Current launcher: $currentDefault")
                if (currentDefault == host.packageName) {
                    val launcherSettings = Intent("android.intent.action.MAIN")
                        .addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    host.startActivity(launcherSettings.addActivityFlag())
                    host.finish()
                    // Interval's first tick comes one second after subscribing, and by then the
                    // subscription has been assigned to the field.
                    launcherPollSubscription!!.dispose()
                }
            }
        } else {
            val chooserIntent =
                Intent("android.intent.action.MAIN")
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            host.startActivity(chooserIntent.addActivityFlag())
            host.finish()
        }

        Toasty.info(host, host.getString(R.string.onboarding_default_app_toast), Toast.LENGTH_LONG).show()
    }

    /**
     * Keys private to this router: ARG_IS_LOGGING_IN names a SESSION_PREFS entry,
     * ARG_SHOW_TOUR_COMPLETE an intent extra, and the two ACTION_ values are states stored in
     * pendingAction.
     */
    companion object {
        private const val ARG_IS_LOGGING_IN: String = "isLoggingIn"

        private const val ARG_SHOW_TOUR_COMPLETE: String = "ARG_SHOW_TOUR_COMPLETE"

        private const val ACTION_KIDS_MODE: String = "ACTION_KIDS_MODE"

        private const val ACTION_CHOOSE_ACCOUNT: String = "ACTION_CHOOSE_ACCOUNT"
    }
}
