/*
 * Runs the kids-mode home screen. onCreate either leaves at once (a staged kid setup, or a route
 * named in the intent) or builds the screen, registers the device and home-key receivers, and runs
 * the launcher-choice onboarding. While resumed it keeps the foreground service running, starts
 * usage tracking and status bar lockdown, and re-reads the realm every five seconds to show
 * carrots, kid name, avatar and recess time. lockEnabled decides whether leaving the screen pulls
 * the task back to the front. It is cleared before launching an app or handing off after result
 * codes 1 and 2, and is set again on every resume.
 */
package org.minovik.hyti.core.kidsmode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.appevents.AppEventsLogger
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.threeten.bp.Duration
import org.minovik.hyti.R
import org.minovik.hyti.core.FragmentListStatePagerAdapter
import org.minovik.hyti.core.onboarding.h_app_launcher.LauncherExplanationDialog
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.CountdownIntent
import org.minovik.hyti.crosscutting.DeviceControlService
import org.minovik.hyti.crosscutting.HytiAndroidService
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.HomeButtonPressedEvent
import org.minovik.hyti.crosscutting.analytics.events.KidsModeEnteredEvent
import org.minovik.hyti.crosscutting.analytics.events.LauncherFirstTimeEvent
import org.minovik.hyti.crosscutting.analytics.events.ThirdPartyAppLaunchedEvent
import org.minovik.hyti.crosscutting.appblocker.AppBlocker
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.launcher.LauncherControlService
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Preferences
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.persistence.model.StageHandoff
import org.minovik.hyti.crosscutting.playinstall.AppInstaller
import org.minovik.hyti.crosscutting.receiver.AppChangeReceiver
import org.minovik.hyti.crosscutting.receiver.DeviceReceiver
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit

class KidsModeActivity : BaseActivity() {
    lateinit var appMetaService: AppInfoRepository
    lateinit var viewModel: KidsModeViewModel
    lateinit var hytiDeviceControlService: DeviceControlService
    lateinit var mainRealm: RealmRepository
    lateinit var navigationService: NavigationService
    lateinit var launcherControlService: LauncherControlService
    lateinit var appInstallerService: AppInstaller
    lateinit var blockingService: AppBlocker
    /**
     * Key 0 is the animated hare shown normally and key 1 the eyes-closed frame shown while
     * pressed; the touch listener and onResume index this map directly.
     */
    private lateinit var hytiDrawables: Map<Int, Drawable>
    private var pagerAdapter: FragmentListStatePagerAdapter? = null
    /**
     * Index of the page to show again after the pager is rebuilt; onResume sets it, and
     * onResumeFragments applies it only when it is below the page count.
     */
    private var selectedPage = 0
    private var deviceReceiver: DeviceReceiver? = null
    private var appChangeReceiver: AppChangeReceiver? = null
    /**
     * True when the view model reports kids mode off; it enables onboarding analytics and the
     * launcher-choice subject, and keeps the home-key receiver from being registered.
     */
    private var onboarding: Boolean = false
    /**
     * While true, onUserLeaveHint asks the blocker to bring this task back to the front; it must
     * be cleared before any intended exit or app launch.
     */
    private var lockEnabled = true

    /**
     * Wraps the context with CalligraphyContextWrapper so the library can apply its fonts to views
     * inflated by this activity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before hasKidSetup, which reads mainRealm.
        App.COMPONENT.injectKidsModeActivity(this)
        // The activity returns before any receiver is registered, so onDestroy's null checks skip
        // unregistering on this path.
        if (hasKidSetup()) {
            navigationService.restart()
            finish()
            return
        }
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        viewModel = ViewModelProviders.of(this).get(KidsModeViewModel::class.java)
        // Read before the route check so onboarding holds its value on every path that reaches the
        // layout.
        onboarding = viewModel.isKidsModeOff()

        val target = getRouteExtra()
        if (target != null) {
            // A route was passed in the intent: disable the lock and navigate to it.
            lockEnabled = false
            navigationService.navigate(this, target)
            finish()
            return
        }

        viewModel.reload()

        setContentView(R.layout.activity_kidsmode)

        find<RelativeLayout>(R.id.kidNameContainer).setOnClickListener {
            showAccountSelection()
        }

        // getDrawable creates a separate drawable instance for each key, so the animation state of
        // key 0 is kept between presses.
        hytiDrawables = mapOf(
                0 to getDrawable(R.drawable.hyti_the_hare_3d_animation),
                1 to getDrawable(R.drawable.hyti_the_hare_3d_eyes_closed_450x800)
        )

        // Press shows the closed-eyes frame; release puts back the animation and restarts it, and
        // the cast assumes key 0 is an AnimationDrawable. Returning true consumes every event, so
        // the view gets no click callbacks.
        find<ImageView>(R.id.hytiButton).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    find<ImageView>(R.id.hytiButton).setImageDrawable(hytiDrawables[1])
                }

                MotionEvent.ACTION_UP -> {
                    find<ImageView>(R.id.hytiButton).setImageDrawable(hytiDrawables[0])
                    (find<ImageView>(R.id.hytiButton).drawable as AnimationDrawable).start()
                }
            }
            return@setOnTouchListener true
        }

        if (intent.getBooleanExtra("SHOW_USER_SELECTION", false)) {
            showAccountSelection()
        }

        // Registered for every screen that gets this far and unregistered in onDestroy; onResume
        // asks it whether to open account selection.
        deviceReceiver = DeviceReceiver().also {
            registerReceiver(it, DeviceReceiver.intentFilter)
        }

        // During onboarding, finding Hyti already set as default launcher is tracked as the
        // "always" choice; otherwise the plain launcher-chosen event is tracked.
        if (onboarding) {
            val launched = if (launcherControlService.defaultLauncherPackage == packageName) {
                AnalyticsEvent.ONBOARDING_568_LAUNCHER_CHOSEN_ALWAYS
            } else {
                AnalyticsEvent.ONBOARDING_564_LAUNCHER_CHOSEN
            }
            analyticsService.trackScreen(this, launched)
        }

        // Outside onboarding the dialog gets a null subject, so no choice is tracked. During
        // onboarding, true on the subject counts as "Always" and false as "Just once". Only "Just
        // once" completes the tutorial and stores false here.
        if (!isHytiDefaultLauncher) {
            val launcherChoice = if (onboarding) PublishSubject.create<Boolean>() else null
            launcherChoice?.bindToLifecycle(this)?.subscribe { isAlways ->
                val launcherDialogEvent = if (isAlways) {
                    AnalyticsEvent.ONBOARDING_575_LAUNCHER_DIALOG_ALWAYS
                } else {
                    AnalyticsEvent.ONBOARDING_570_LAUNCHER_DIALOG_JUST_ONCE
                }
                analyticsService.trackScreen(this, launcherDialogEvent)
                if (!isAlways) {
                    completeTutorial()
                    saveLauncherChoice(false)
                }
            }

            LauncherExplanationDialog.showLauncherExplanationDialog(this, navigationService, subject = launcherChoice)
        } else {
            // Already the default launcher: the choice is stored as true and the tutorial finished
            // without showing the dialog.
            saveLauncherChoice(true)
            completeTutorial()
        }

        if (!onboarding) {
            analyticsService.logEvent(KidsModeEnteredEvent())

            // The home-key event is logged only while Hyti is not the default launcher, flagged by
            // whether the blocker's foreground package differs from this app's.
            appChangeReceiver = AppChangeReceiver(object : AppChangeReceiver.Listener {
                override fun onHomeKeyPressed() {
                    if (!isHytiDefaultLauncher) {
                        analyticsService.logEvent(HomeButtonPressedEvent(blockingService.foregroundPackage != packageName))
                    }
                }
            }).also {
                registerReceiver(it, AppChangeReceiver.homeKeyFilter)
            }
        }

        // The Lottie view is visible only while its animation runs, and it loads frame images from
        // the given assets folder.
        find<LottieAnimationView>(R.id.carrotAddAnimation).apply {
            imageAssetsFolder = "add_carrot_images/"
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    find<LottieAnimationView>(R.id.carrotAddAnimation).visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    find<LottieAnimationView>(R.id.carrotAddAnimation).visibility = View.INVISIBLE
                }
            })
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // The safe cast skips start when the view holds a drawable that is not an
        // AnimationDrawable, such as the closed-eyes frame.
        if (hasFocus) {
            (find<ImageView>(R.id.hytiButton).drawable as? AnimationDrawable)?.start()
        }
    }

    /**
     * Only RESULT_OK for request codes 1 and 2 acts; any other code or result leaves the screen
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {

                    // The returned intent is applied through AttachKid inside a realm scope before
                    // the teardown below.
                    mainRealm.withRealm(AttachKid(intent))

                    // The lock is cleared before finish so onUserLeaveHint does not pull this task
                    // back while navigation restarts.
                    lockEnabled = false
                    hytiDeviceControlService.stopUsageTracking()
                    stopService(Intent(this, HytiAndroidService::class.java))

                    navigationService.restart()
                    finish()
                }
            }

            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    lockEnabled = false
                    hytiDeviceControlService.stopUsageTracking()
                    stopService(Intent(this, HytiAndroidService::class.java))
                    openParentsMode()
                }
            }
        }
    }

    private fun openParentsMode() {
        navigationService.navigate(this, NavigationTarget.PARENTS_MODE)
        finish()
    }

    /**
     * Anchors the dialog at the avatar's on-screen x minus 10dp; for example, an avatar at x=200
     * on a device with 3px per dp gives 170.
     */
    private fun showAccountSelection() {
        val location = IntArray(2)
        find<ImageView>(R.id.kidAvatar).getLocationOnScreen(location)

        SelectAccountDialogFragment.newInstance(location[0].toFloat() - dip(10))
                .show(supportFragmentManager, "account selection")
    }

    /**
     * Called when the user leaves through a user action such as Home; with the lock on, the
     * blocker is asked to bring this task back.
     */
    override fun onUserLeaveHint() {
        if (lockEnabled) {
            blockingService.bringToForeground(taskId)
        }
        super.onUserLeaveHint()
    }

    override fun onResume() {
        super.onResume()
        // Clears the blocker's current package and stops the countdown service, since the kid is
        // back on the home screen.
        blockingService.setCurrentPackage(null)
        stopService(CountdownIntent(this, null, null))

        // Make sure the Hyti Android Service is running while in kids mode.
        ContextCompat.startForegroundService(this, Intent(this, HytiAndroidService::class.java))

        // Re-arms the lock on every return, undoing the clear done by launchApp or by
        // onActivityResult.
        lockEnabled = true
        hytiDeviceControlService.startUsageTracking()
        hytiDeviceControlService.startStatusBarLockdown()
        hytiDeviceControlService.stopBlocking() // will be restarted if we launch an app
        refresh()
        find<ImageView>(R.id.hytiButton).setImageDrawable(hytiDrawables[0])
        // bindToLifecycle disposes this 5-second poll at the matching lifecycle event, so each
        // resume starts a new poll.
        Observable.interval(5, TimeUnit.SECONDS)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refresh()
                }

        // Picks the page whose fragment contains the app last in the foreground; the last match
        // wins, a blank package is skipped, and nothing is picked while pagerAdapter is still
        // null.
        val foreground = blockingService.foregroundPackage
        pagerAdapter?.let {
            if (foreground.isNotBlank()) {
                for (i in 0 until it.count) {
                    val fragment = it.getItem(i) as? KidsModeAppsFragment
                    if (fragment != null && fragment.containsApp(foreground)) {
                        selectedPage = i
                    }
                }
            }
        }

        if (deviceReceiver?.shouldShowAccountSelection() == true) {
            showAccountSelection()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // A page selection shows the recess timer only when the selected fragment is in recess
        // mode; the cast expects every page to be a KidsModeAppsFragment.
        find<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                //unused
            }

            override fun onPageSelected(i: Int) {
                pagerAdapter?.let {
                    val fragment = it.getItem(find<ViewPager>(R.id.viewPager).currentItem) as KidsModeAppsFragment

                    find<TextView>(R.id.recessTimeText).visibility = if (fragment.isRecessMode()) View.VISIBLE else View.INVISIBLE
                }
            }

            override fun onPageScrollStateChanged(i: Int) {
                //unused
            }
        })
        // After 100 ms both runnables are posted to the pager's queue in order, so the selection
        // check runs after setupPager has set the adapter.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    find<ViewPager>(R.id.viewPager).post {
                        pagerAdapter = setupPager(this@KidsModeActivity, onboarding)
                    }

                    find<ViewPager>(R.id.viewPager).post {
                        // The elvis binds tighter than the comparison, so there is no selection
                        // when the adapter is missing; with 3 pages, selectedPage 2 is applied and
                        // 3 is skipped.
                        if (selectedPage < find<ViewPager>(R.id.viewPager).adapter?.count ?: 0) {
                            find<ViewPager>(R.id.viewPager).setCurrentItem(selectedPage, false)
                        }
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        deviceReceiver?.let { unregisterReceiver(it) }
        appChangeReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * The previous carrot count is read back from the label, with "99+" counted as 99. If the
     * label shows 5 and the realm gives 7, the animation plays and the label becomes 7.
     */
    private fun refresh() {
        mainRealm.withRealm { realm ->
            val kid = viewModel.findCurrentKid()
            val carrots = carrotsFor(realm, kid)

            val currentCarrots = if (find<TextView>(R.id.textViewCarrots).text == "99+") {
                99
            } else {
                Integer.parseInt(find<TextView>(R.id.textViewCarrots).text.toString())
            }

            if (currentCarrots < carrots) {
                playCarrotAnimation()
            }

            find<TextView>(R.id.textViewCarrots).text = if (carrots > 99) {
                "99+"
            } else {
                carrots.toString()
            }
            find<TextView>(R.id.textViewKidName).text = kid.name
            find<ImageView>(R.id.kidAvatar).setImageDrawable(
                    ContextCompat.getDrawable(this, if (kid.gender == Kid.Gender.MALE.name) R.drawable.ic_boy else R.drawable.ic_girl)
            )

            // Splits the duration into whole hours plus leftover minutes; for example, 2h35m
            // formats as hours 2 and minutes 35.
            val duration = kid.getRecessDuration(realm)
            val hours = duration.toHours()
            val minutes = duration - Duration.ofHours(hours)
            find<TextView>(R.id.recessTimeText).text = getString(R.string.carrot_time_format, hours, minutes.toMinutes())
        }
    }

    private fun playCarrotAnimation() {
        // Created on the main thread, so the Handler posts to the main looper, and the animation
        // starts one second later.
        Handler().postDelayed({
            find<LottieAnimationView>(R.id.carrotAddAnimation).playAnimation()
        }, 1000)

    }

    /**
     * Rounds to the nearest whole carrot, with halves going up: 2.5 gives 3 and 2.4 gives 2.
     */
    private fun carrotsFor(realm: ManagedRealm, kid: Kid): Long {
        return Math.round(kid.getCarrotValue(realm))
    }

    /**
     * The lock is cleared first so leaving for the launched app is not reversed. An app that is
     * not installed goes to the installer with blocking started and its ActivityKind taken from
     * the selection's type. An installed app becomes the blocker's foreground package and is
     * launched only when evaluatePackage returns false.
     */
    fun launchApp(appRelation: KidAppSelection) {
        lockEnabled = false
        val appType = getAppType(appRelation.appId)
        if (!appMetaService.isInstalled(appRelation.appId)) {
            hytiDeviceControlService.startBlocking()
            appInstallerService.installAndMark(
                    activity = this,
                    appId = appRelation.appId,
                    currentKid = NavigationTarget.KIDS_MODE,
                    markAsTypeForCurrentKid = ActivityKind.valueOf(appRelation.type)
            )
        } else {
            blockingService.foregroundPackage = appRelation.appId
            if (!blockingService.evaluatePackage(appRelation.appId)) {
                analyticsService.logEvent(ThirdPartyAppLaunchedEvent(appRelation.appId, appRelation.type, appType))
                val launch = packageManager.getLaunchIntentForPackage(appRelation.appId)
                // The delay depends on the Preferences isNotifyEnabled flag. nextInt(2)+1 waits 1
                // or 2 seconds with the progress bar shown, and blocking starts only after the
                // launch in both branches.
                if (isLaunchDelayEnabled()) {
                    val delay = Random().nextInt(2) + 1
                    find<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    Observable.timer(delay.toLong(), TimeUnit.SECONDS)
                            .bindToLifecycle(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                find<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                                startActivity(launch)
                                hytiDeviceControlService.startBlocking()
                            }
                } else {
                    startActivity(launch)
                    hytiDeviceControlService.startBlocking()
                }
            }
        }
    }

    /**
     * The install source for the analytics event is found through FindInstallSource inside a realm
     * scope.
     */
    private fun getAppType(packageName: String): ThirdPartyAppLaunchedEvent.InstallSource {
        return mainRealm.withRealm(FindInstallSource(packageName))
    }

    /**
     * True only when the system's default launcher package equals this app's package.
     */
    private val isHytiDefaultLauncher: Boolean
        get() = launcherControlService.defaultLauncherPackage == this.packageName

    override fun onBackPressed() {
        // Back navigation is disabled in kids mode
    }

    /**
     * Runs only when there is no last launch time or a tour state is still set. Because the
     * transaction sets both, a second call does nothing. The account picker opens two seconds
     * later.
     */
    private fun completeTutorial() {
        mainRealm.withRealm { realm ->
            val settings = realm.where(Settings::class.java).findFirst()!!
            if (settings.lastLaunchTime == null || settings.tourState != null) {
                analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_900_COMPLETE)
                realm.executeTransaction {
                    settings.lastLaunchTime = Date()
                    settings.tourState = null
                }
                AppEventsLogger.newLogger(this).logEvent("fb_mobile_tutorial_completion");
                Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .bindToLifecycle(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showAccountSelection()
                        }
            }
        }
    }

    /**
     * A missing StageHandoff gives false; a StageHandoff counts only when it has selected apps.
     */
    private fun hasKidSetup(): Boolean {
        return mainRealm.withRealm { realm ->
            val stageHandoff = realm.where(StageHandoff::class.java).findFirst() ?: return@withRealm false
            stageHandoff.selectedApps.isNotEmpty()
        }
    }

    /**
     * launcherChosen has three states: null, false and true. The first save logs the first-time
     * event, and once true is stored it is never overwritten. For example, null then false logs
     * and stores false, a later true stores true, and a false after that changes nothing.
     */
    private fun saveLauncherChoice(chosenAlways: Boolean) {
        mainRealm.withRealm { realm ->
            val settings = realm.where(Settings::class.java).findFirst()!!
            if (settings.launcherChosen == null) {
                analyticsService.logEvent(LauncherFirstTimeEvent(chosenAlways))
            }

            if (settings.launcherChosen != true) {
                realm.executeTransaction { settings.launcherChosen = chosenAlways }
            }
        }
    }

    /**
     * A missing Preferences row turns the launch delay off.
     */
    private fun isLaunchDelayEnabled(): Boolean {
        return mainRealm.withRealm { realm ->
            realm.where(Preferences::class.java).findFirst()?.isNotifyEnabled ?: false
        }
    }

    private fun getRouteExtra(): NavigationTarget? {
        // The extra holds an enum constant name; valueOf throws IllegalArgumentException for a
        // name not in NavigationTarget.
        return intent.getStringExtra(NavigationService.navigationTargetArg)?.let { NavigationTarget.valueOf(it) }
    }

    companion object
}
