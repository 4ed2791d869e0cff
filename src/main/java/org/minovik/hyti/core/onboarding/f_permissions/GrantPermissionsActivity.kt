/*
 * Walks the user through granting each permission in list order during onboarding, showing an
 * explanation fragment and then the system settings screen for it. On creation it records
 * permissions that are already granted, and skips onboarding if none are missing. Otherwise it
 * waits on grantSubject, which explanation fragments fire through emitGrant. After a grant is
 * emitted, launchSettings polls the permission state. Once the permission is granted it saves the
 * name, then finishes and restarts this activity with a flag, so the new instance goes straight to
 * requestPermissions for the next missing permission. When none remain, requestPermissions hands
 * over to the onboarding router.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import es.dmoral.toasty.Toasty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.PermissionGrantedEvent
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.permissions.PermissionService
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class GrantPermissionsActivity : BaseActivity() {

    @Inject
    lateinit var drawOverOtherAppsPermission: DrawOverOtherAppsPermission
    @Inject
    lateinit var usagePermission: UsagePermission
    @Inject
    lateinit var mainRealm: RealmRepository
    @Inject
    lateinit var permissionService: PermissionService
    @Inject
    lateinit var onboardingNavigationService: OnboardingRouter

    /**
     * Poll period for the permission check: 500 ms on Android 6.0 (M) and above, 2000 ms below.
     */
    private val checkIntervalMillis: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 500 else 2000

    /**
     * Assigned in onCreate before any other use; the list order decides the order in which
     * permissions are asked for.
     */
    private lateinit var permissions: List<Permission>

    /**
     * The current polling subscription; it is disposed before a new one starts and as soon as the
     * grant is seen, so at most one poll runs.
     */
    private var permissionTimer: Disposable? = null
    /**
     * Replaced by a fresh subject each time showExplanation runs; emitGrant and the subscriptions
     * in onCreate and requestPermissions read the current one, so showExplanation must run before
     * them.
     */
    private var grantSubject: PublishSubject<Unit>? = null

    /**
     * Loaded on first access, so mainRealm must be injected by then; it needs an existing Settings
     * record, because AppInstallationQuery asserts non-null.
     */
    private val appInstallation: Settings by lazy { mainRealm.withRealm(AppInstallationQuery) }

    init {
        setTrackingEnabled(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before createPermissions and loadGrantedPermissions, which read the
        // injected fields.
        App.COMPONENT.injectGrantPermissionsActivity(this)

        permissions = createPermissions()
        // Runs before the check below, so permissions granted outside this flow are recorded on
        // the installation first.
        loadGrantedPermissions()

        // if we are here and all permissions are granted, discard the screen
        if (allPermissionsGranted())
            // When both permissions are granted, no layout is set and the router takes over.
            onboardingNavigationService.skipOnboarding(this)
        else {
            setContentView(R.layout.activity_grant_permission)

            // this boolean is set when the screen is restarted after a permission was granted.
            // No need to show the explanation, we will automatically move to the next permission.
            val afterPermissionsScreen = intent.getBooleanExtra("ARG_AFTER_PERMISSIONS_SCREEN", false)
            // The flag is set by launchSettings when it restarts this screen after a grant.
            if (afterPermissionsScreen)
                requestPermissions()
            else {
                // by default we show a generic explanation; once a grant is emitted
                // the permissions are requested
                showExplanation(null)
                // showExplanation(null) has just created this subject, so the non-null assertion
                // holds; the subscription ends on DESTROY.
                grantSubject!!
                    .bindUntilEvent(this, ActivityEvent.DESTROY)
                    .subscribe { requestPermissions() }
            }
        }
    }

    override fun onBackPressed() {
        // Outside parents mode, back goes to the previous onboarding step through the router; in
        // parents mode the default back handling applies.
        if (!onboardingNavigationService.isParentsModeEnabled())
            onboardingNavigationService.navigateBack(this)
        else
            super.onBackPressed()
    }

    private fun createPermissions(): List<Permission> {
        val permissions = ArrayList<Permission>()

        permissions.add(usagePermission)
        permissions.add(drawOverOtherAppsPermission)

        return permissions
    }

    /**
     * Known permissions get their own explanation fragment, otherwise
     * a generic explanation is shown.
     */
    private fun showExplanation(permission: Permission?) {

        // emitGrant only reaches subscribers added after this call; subscriptions to the previous
        // subject receive nothing more.
        grantSubject = PublishSubject.create()

        // A null permission, or one of another type, yields null, and the elvis operator falls
        // back to the generic intro fragment.
        val fragment =
            when (permission) {
                is UsagePermission ->{
                    analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_490_GRANT_PERMISSION_USAGE_EXPLANATION)
                    PermissionExplanationFragment.newInstance(
                        detailColorRes = R.color.bright_green,
                        accentColorRes = R.color.dark_green,
                        headlineRes = R.string.grantpermissions_usage_explanation_1,
                        detailRes = R.string.grantpermissions_usage_explanation_2,
                        buttonRes = R.string.grantpermissions_learn_more,
                        permissionType = PermissionExplanationFragment.PermissionType.USAGE
                    )
                }
                is DrawOverOtherAppsPermission ->{
                    analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_520_GRANT_PERMISSION_DRAW_OVER_APPS_EXPLANATION)
                    PermissionExplanationFragment.newInstance(
                        detailColorRes = R.color.bright_green,
                        accentColorRes = R.color.dark_green,
                        headlineRes = R.string.grantpermissions_usage_explanation_1,
                        detailRes = R.string.grantpermissions_drawoverapps_explanation_2,
                        buttonRes = R.string.grantpermissions_learn_more,
                        permissionType = PermissionExplanationFragment.PermissionType.DRAW_OVER_OTHER_APPS
                    )
                }
                else ->
                    null
            } ?: PermissionsIntroFragment()

        // commitAllowingStateLoss lets the replace go through even after state was saved, which
        // matters when it is called from the asynchronous callback in requestPermissions.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Opens the settings screen of the permission and polls until it is granted,
     * then restarts this screen to continue with the next permission.
     */
    private fun launchSettings(permission: Permission) {

        // Drops any earlier poll so that two pollers never both act on one grant.
        permissionTimer?.dispose()

        // Each tick is checked on the io scheduler and passes only once the permission reports
        // granted; the first passing tick is handled on the main thread and disposes the poll, so
        // the handling runs once. For example, at 500 ms, a grant made 1.2 s after settings open
        // is noticed at the 1.5 s tick.
        permissionTimer =
            Observable
                .interval(checkIntervalMillis, TimeUnit.MILLISECONDS)
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .observeOn(Schedulers.io())
                .filter(PermissionStateFilter(permission))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    permissionTimer?.dispose()
                    analyticsService.logEvent(PermissionGrantedEvent(permission.name, true))
                    savePermission(permission.name)   // save to realm

                    Toasty
                        .success(applicationContext, getString(R.string.success_toast), Toast.LENGTH_SHORT, true)
                        .show()

                    val navigateToNextPermission = Intent(this, GrantPermissionsActivity::class.java).apply {
                        putExtra("ARG_AFTER_PERMISSIONS_SCREEN", true)
                    }

                    // The fresh instance runs onCreate again with the flag, re-reads the
                    // permission states and asks for the next missing one.
                    finish()
                    startActivity(navigateToNextPermission)
                }

        analyticsService.trackScreen(this, permission.analyticsEvent)
        val intent = permission.createSettingsIntent(this)
        // Together these flags open the settings screen in a new, cleared task and keep it out of
        // the history stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivityForResult(intent, 0)

        // shortly after the settings open, show the instructions three times
        Observable
            .timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Toasts are queued one after another, so three short ones keep the hint on screen
                // about three times as long as one.
                for (i in 1..3)
                    Toasty
                        .info(applicationContext, getString(permission.explanationRes), Toast.LENGTH_SHORT, true)
                        .show()
            }
    }

    /**
     * Signals that the shown explanation was accepted and granting may go on.
     */
    fun emitGrant() {
        // Throws if called before showExplanation has created a subject.
        grantSubject!!.onNext(Unit)
    }

    /**
     * Shows the explanation for the first permission not yet granted and launches its settings
     * once a grant is emitted. When all permissions are granted the onboarding continues.
     */
    private fun requestPermissions() {
        // Checks each permission on the io scheduler and takes the first one not granted. When all
        // are granted, firstElement completes empty, which runs the completion Action and moves
        // onboarding on. Errors go to ErrorRethrower.
        Observable.fromIterable(permissions)
            .observeOn(Schedulers.io())
            .filter(NotGrantedPredicate)
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Permission> { permissionToGrant ->
                showExplanation(permissionToGrant)
                // Reads the subject that showExplanation created just above; a grant from its
                // fragment starts launchSettings for this permission.
                grantSubject!!
                    .bindUntilEvent(this, ActivityEvent.DESTROY)
                    .subscribe { launchSettings(permissionToGrant) }
            }, ErrorRethrower, Action {
                onboardingNavigationService.navigateOnboarding(this)
            })
    }

    /**
     * Also true for an empty list.
     */
    private fun allPermissionsGranted(): Boolean
        = permissions.none { !it.isGranted() }

    private fun savePermission(permissionName: String) {
        // SavePermissionAction adds the name only if it is missing, so repeated saves leave a
        // single entry.
        mainRealm.withRealm(SavePermissionAction(permissionName))
    }

    /**
     * Stores permissions that are already granted but not yet recorded
     * on the app installation.
     */
    private fun loadGrantedPermissions() {
        mainRealm.withRealm { realm ->
            if (!onboardingNavigationService.isParentsModeEnabled()) {
                for(permission: Permission in permissions)
                    // The contains check keeps names unique. Each newly found name is written in
                    // its own transaction and logged with false, whereas launchSettings logs its
                    // grants with true.
                    if(permission.isGranted() && !appInstallation.grantedPermissions.contains(permission.name)) {
                        realm.executeTransaction { appInstallation.grantedPermissions.add(permission.name) }
                        analyticsService.logEvent(PermissionGrantedEvent(permission.name, false))
                    }
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets Calligraphy apply its font handling to this activity's
        // inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    companion object
}
