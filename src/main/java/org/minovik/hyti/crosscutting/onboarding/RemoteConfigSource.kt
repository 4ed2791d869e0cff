/*
 * Routes navigation requests to Android activities and performs the device-control side effects
 * each destination needs: usage tracking, blocking, status-bar lockdown, enabling or disabling the
 * app's launcher component, and the active mode stored in the Settings record. navigate is the
 * single dispatcher, keyed on NavigationTarget, and must be called on the main thread. ONBOARDING
 * reads the stored tour state to pick a screen and may call navigate again for PARENTS_MODE.
 * Launcher decisions compare the current home package with this app's package name. restart sends
 * the user back through BootstrapActivity in a fresh task.
 */
package org.minovik.hyti.crosscutting.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

import org.minovik.hyti.core.account.ChooseAccountActivity
import org.minovik.hyti.core.bootstrap.BootstrapActivity
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceActivity
import org.minovik.hyti.core.onboarding.a_intro.IntroActivity
import org.minovik.hyti.core.onboarding.e_tour.TourActivity
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.pin.EnterPinActivity
import org.minovik.hyti.crosscutting.DeviceControlService
import org.minovik.hyti.crosscutting.launcher.LauncherControlService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget.*
import org.minovik.hyti.crosscutting.util.addActivityFlag
import org.minovik.hyti.crosscutting.util.assertMainThread
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings
import timber.log.Timber

/**
 * Implements NavigationService; every device and launcher effect goes through the two injected
 * control services, and settings reads and writes go through mainRealm.
 */
class RemoteConfigSource(
    private val context: Context,
    private val mainRealm: RealmRepository,
    private val hytiDeviceControlService: DeviceControlService,
    private val launcherControlService: LauncherControlService): NavigationService {

    /**
     * Holds the last target passed to navigate, so for OUR_LAUNCHER it records the request even
     * when the explanation screen is shown instead.
     */
    private var currentTarget: NavigationTarget = OUR_LAUNCHER

    override fun navigate(activity: Activity, target: NavigationTarget, vararg params: Pair<String, Any?>) {
        // Fails before any side effect if called off the main thread.
        assertMainThread()
        Timber.v("Navigating to $target...")
        when(target) {
            OUR_LAUNCHER -> {
                setActiveMode(Settings.Mode.KIDS_MODE)
                // NEW_TASK and CLEAR_TASK start the resolved home activity in a fresh task.
                val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // the params are carried over as extras of the home intent
                val i= intent.addActivityFlag().putExtras(activity.intentFor<Unit>(*params))
                Timber.e("Current default launcher: ${launcherControlService.getHomePackageName()}; ours: ${context.packageName}")
                // Three outcomes: if our package is already the default home, start the home
                // intent; else, if the caller is the explanation screen or kids mode, or the daily
                // limit is on, enable our launcher and start home; otherwise show
                // AppLauncherExplanationActivity. Example: from IntroActivity, with another
                // launcher as default and the daily limit off, the user sees the explanation
                // screen, and a later call from that screen takes the middle branch.
                if (isOurLauncherDefault())
                    activity.startActivity(i)
                else if (activity is AppLauncherExplanationActivity || activity is KidsModeActivity || isDailyLimitEnabled()) {
                    launcherControlService.enableLauncher()
                    // The fake launcher is enabled, then disabled, in this order; each helper
                    // checks the default home again, so if ours has become default in between, the
                    // second step is skipped.
                    preferOurLauncher()
                    clearLauncherPreference()
                    activity.startActivity(i)
                } else
                    activity.startActivity<AppLauncherExplanationActivity>()
            }
            ONBOARDING -> {
                // The launcher is disabled and all device control is stopped before the onboarding
                // screen is chosen.
                launcherControlService.disableLauncher()
                hytiDeviceControlService.stopAll()
                Timber.d("Last onboarding target: ${getLastOnboardingTarget()}")
                // tourState is compared with Tour enum names; null or any other value falls
                // through to IntroActivity. The PARENTS_MODE_TOUR case calls navigate again, but
                // the outer call writes currentTarget last, so it ends as ONBOARDING.
                when(getLastOnboardingTarget()) {
                    Settings.Tour.PARENTS_MODE_TOUR.name -> navigate(activity, PARENTS_MODE, "ARG_TOUR_MODE" to true)
                    Settings.Tour.KIDS_MODE_TOUR.name -> activity.startActivity<TourActivity>()
                    Settings.Tour.PERMISSIONS.name -> activity.startActivity<PermissionsIntroActivity>()
                    else -> activity.startActivity<IntroActivity>()
                }
            }
            CHOOSE_ACCOUNT -> {
                hytiDeviceControlService.stopAll()
                activity.startActivity(
                    activity.intentFor<ChooseAccountActivity>(
                        "ARG_SHOW_WELCOME" to params.find { it.first == "ARG_SHOW_WELCOME" }?.second
                    ))
            }
            LOGIN -> {
                hytiDeviceControlService.stopAll()
                activity.startActivity(
                    activity.intentFor<HytiLoginOrRegisterActivity>(
                        HytiLoginOrRegisterActivity.argTypeKey to HytiLoginOrRegisterActivity.Type.LOGIN,
                        HytiLoginOrRegisterActivity.argGoToConnectKey to params.find { it.first == "ARG_GO_TO_CONNECT" }?.second))
            }
            REGISTER -> {
                hytiDeviceControlService.stopAll()
                activity.startActivity(
                    activity.intentFor<HytiLoginOrRegisterActivity>(
                        HytiLoginOrRegisterActivity.argTypeKey to HytiLoginOrRegisterActivity.Type.REGISTER,
                        HytiLoginOrRegisterActivity.argGoToConnectKey to params.find { it.first == "ARG_GO_TO_CONNECT" }?.second))
            }
            CONNECT_DEVICE -> {
                hytiDeviceControlService.stopAll()
                // This target always skips the intro of the connect screen.
                activity.startActivity(activity.intentFor<ConnectDeviceActivity>(ConnectDeviceActivity.skipIntroArgKey to true))
            }
            KIDS_MODE -> {
                // The mode is stored, the launcher is enabled and tracking and lockdown are
                // started before KidsModeActivity replaces the task.
                setActiveMode(Settings.Mode.KIDS_MODE)
                launcherControlService.enableLauncher()
                hytiDeviceControlService.startUsageTracking()
                hytiDeviceControlService.startStatusBarLockdown()
                val intent = activity.intentFor<KidsModeActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent.addActivityFlag())
            }
            EXIT -> {
                // The launcher is disabled and device control is stopped before the home intent,
                // which carries no flags, is started.
                launcherControlService.disableLauncher()
                hytiDeviceControlService.stopAll()
                activity.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
            }
            ENTER_PIN -> {
                // Uses a fixed request code 0; params are ignored and no device state changes.
                activity.startActivityForResult(activity.intentFor<EnterPinActivity>("ARG_MODE" to EnterPinActivity.Mode.ENTER_PIN.name), 0)
            }
            PARENTS_MODE -> {
                // The class must match exactly, so a subclass of KidsModeActivity takes the outer
                // else branch. From KidsModeActivity, incoming params are dropped and
                // ARG_TOUR_COMPLETE is always set to true; blocking and lockdown are stopped only
                // when the caller passed ARG_TOUR_COMPLETE = true.
                if (activity::class == KidsModeActivity::class) {
                    if (params.find { it.first == "ARG_TOUR_COMPLETE" }?.second == true) {
                        hytiDeviceControlService.stopBlocking()
                        hytiDeviceControlService.stopStatusBarLockdown()
                        val intent = activity.intentFor<ParentsModeActivity>()
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        val i = intent.addActivityFlag()
                        i.putExtra("ARG_TOUR_COMPLETE", true)
                        activity.startActivity(i)
                        disableLauncherDelayed()
                    } else {
                        val intent = activity.intentFor<ParentsModeActivity>()
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        val i = intent.addActivityFlag()
                        i.putExtra("ARG_TOUR_COMPLETE", true)
                        activity.startActivity(i)
                        disableLauncherDelayed()
                    }
                } else {
                    // Any other caller has blocking and lockdown stopped and all its params
                    // forwarded as extras.
                    hytiDeviceControlService.stopBlocking()
                    hytiDeviceControlService.stopStatusBarLockdown()
                    val intent = activity.intentFor<ParentsModeActivity>(*params)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.startActivity(intent.addActivityFlag())
                    // The launcher is disabled one second later, after ParentsModeActivity has
                    // been started.
                    disableLauncherDelayed()
                }
            }
        }
        currentTarget = target
    }

    /**
     * Stores the mode as its enum name; the !! requires a Settings row and throws if none exists.
     */
    private fun setActiveMode(mode: Settings.Mode)
        = mainRealm.runInBackground { realm ->
        val settings: Settings = realm.where(Settings::class.java).findFirst()!!
        realm.executeTransaction {
            settings.mode = mode.name
        }
    }

    /**
     * Disables our launcher component 1000 ms after the activity start, so the new activity is
     * launched first.
     */
    private fun disableLauncherDelayed() {
        // Emits once after 1000 ms and disables the launcher on the main thread.
        Observable
            .timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> { launcherControlService.disableLauncher() })
    }

    private fun preferOurLauncher() {
        Timber.d("Current launcher : ${launcherControlService.getHomePackageName()}")
        if (!isOurLauncherDefault()) {
            launcherControlService.enableFakeLauncher()
        }
    }

    private fun clearLauncherPreference() {
        Timber.d("Current launcher : ${launcherControlService.getHomePackageName()}")
        if (!isOurLauncherDefault()) {
            launcherControlService.disableFakeLauncher()
        }
    }

    /**
     * True only when the system's current home package is this app's package.
     */
    private fun isOurLauncherDefault() = (launcherControlService.getHomePackageName() == context.packageName)

    /**
     * A missing Settings row counts as the limit being off.
     */
    private fun isDailyLimitEnabled(): Boolean
            = mainRealm.withRealm { realm -> realm.where(Settings::class.java).findFirst()?.dailyLimitEnabled == true }

    /**
     * Starts PIN entry in ENTER_PIN mode with the caller's request code; the caller handles the
     * result in onActivityResult.
     */
    override fun finishWithResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            activity.intentFor<EnterPinActivity>(
                "ARG_MODE" to EnterPinActivity.Mode.ENTER_PIN.name,
                ),
            requestCode)
    }

    /**
     * Like finishWithResult, but it also passes the kid's UUID to the PIN screen.
     */
    override fun navigateForResult(activity: Activity, requestCode: Int, kidUuid: String) {
        activity.startActivityForResult(
            activity.intentFor<EnterPinActivity>(
                "ARG_MODE" to EnterPinActivity.Mode.ENTER_PIN.name,
                "ARG_KID_UUID" to kidUuid),
            requestCode)
    }

    override fun restart() {
        assertMainThread()
        // Only blocking and usage tracking are stopped here; lockdown and the launcher state are
        // left as they are.
        hytiDeviceControlService.stopBlocking()
        hytiDeviceControlService.stopUsageTracking()
        val intent = context.intentFor<BootstrapActivity>()
        // NEW_TASK is required because the start goes through the plain context, which may not be
        // an activity; CLEAR_TASK discards the old back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val i = intent.addActivityFlag()
        context.startActivity(i)
    }

    /**
     * Returns the stored tour state, or null when there is no Settings row.
     */
    private fun getLastOnboardingTarget() =
        mainRealm.withRealm { realm -> realm.where(Settings::class.java).findFirst()?.tourState }
}
