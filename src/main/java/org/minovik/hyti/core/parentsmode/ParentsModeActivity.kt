/*
 * Runs the parents' dashboard: a navigation drawer, a bottom tab bar whose four tabs swap
 * fragments, a kid picker, and a guided tour that steps through the tabs. onCreate updates the
 * visit data, may schedule rating and subscription prompts, builds the drawer, tabs and kid list,
 * then either starts the tour or initialises the view model. refresh reloads kids from the Realm
 * repository on every onResumeFragments and shows the current screen again. The view model's
 * parentsModeStep and navItemId are the shared state: tab selection writes the step, tour clicks
 * advance it, and onPause stores it. Returning to kid's mode passes through permission checks and
 * app selection, which request code 1 reopens after each non-cancelled result while the kid still
 * has no app selections.
 */
package org.minovik.hyti.core.parentsmode

import android.widget.Toast
import org.jetbrains.anko.find

import es.dmoral.toasty.Toasty

import timber.log.Timber

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.view.ActionMode
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.toast
import org.minovik.hyti.R
import org.minovik.hyti.databinding.ActivityParentsModeBinding
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.AvatarView
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivity
import org.minovik.hyti.core.onboarding.e_tour.TourIntroActivity
import org.minovik.hyti.core.onboarding.f_permissions.PermissionsIntroActivity
import org.minovik.hyti.core.parentsmode.class_recess.SelectClassRecessAppsActivity
import org.minovik.hyti.core.parentsmode.subscription.SubscriptionActivity
import org.minovik.hyti.core.parentsmode.tour.ParentsTourView
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.AppClosedEvent
import org.minovik.hyti.crosscutting.analytics.events.ParentsModeEnteredEvent
import org.minovik.hyti.crosscutting.DeviceControlService
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.permissions.PermissionService
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources
import org.minovik.hyti.crosscutting.launcher.LauncherControlService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.receiver.DeviceReceiver
import org.minovik.hyti.core.parentsmode.feedback.AppRatingDialog
import org.minovik.hyti.core.parentsmode.appusage.ParentsModeDialog
import org.minovik.hyti.core.parentsmode.injection.ParentsModeFragment
import org.minovik.hyti.core.parentsmode.carrots.EditCarrotBalanceFragment
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessFragment
import org.minovik.hyti.core.parentsmode.time.CarrotRatioFragment
import org.minovik.hyti.core.parentsmode.settings.UserSettingsFragment

/**
 * Acts as its own drawer menu listener and gives hosted fragments a submit-button hook (onResult)
 * and a colour value (currentStep).
 */
class ParentsModeActivity : BaseActivity(),
        NavigationView.OnNavigationItemSelectedListener,
        ParentsModeResultCallback,
        ParentsModeStepProvider {

    private lateinit var binding: ActivityParentsModeBinding
    private lateinit var viewModel: ParentsModeViewModel

    @Inject lateinit var navigatorService: NavigationService
    @Inject lateinit var deviceControlService: DeviceControlService

    /**
     * Receives the same kids list instance, so refresh can clear and refill that list and then
     * only notify the adapter.
     */
    private lateinit var adapter: ReturnToKidsModeAdapter
    /**
     * Spinner positions and adapter rows both index into this list in the same order, which
     * onItemSelected relies on through kids[position].
     */
    private val kids = mutableListOf<Kid>()
    /**
     * Built in onCreate while kids is still empty; refresh fills it.
     */
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    private var tourComplete = false
    /**
     * The spinner's original background, kept so refresh can put it back after making the spinner
     * transparent for a single kid.
     */
    private var spinnerBackground: Drawable? = null
    /**
     * Read once from the launching intent and then cached; it is passed to every tab fragment and
     * stops completeOnboardingIfNeeded from running.
     */
    private val isTourMode: Boolean by lazy {
        intent.getBooleanExtra("ARG_TOUR_MODE", false)
    }

    /**
     * Assigned in setupTourListeners, which onCreate calls before showTourIntro, so the tour start
     * button can attach it safely.
     */
    private lateinit var tourOverlayListener: View.OnClickListener


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyOrientationFromResources()
        App.COMPONENT.injectParentsModeActivity(this)

        viewModel = ViewModelProviders.of(this).get(ParentsModeViewModel::class.java)

        // Runs before visitCount is read below, so the count used for the prompt checks reflects
        // this repository call.
        mainRealm.withRealm(IncrementViewCount)
        if (viewModel.isOnboardingComplete()) {
            analyticsService.logEvent(ParentsModeEnteredEvent())
            // Read into a local once so both prompt checks use the same value instead of querying
            // Settings twice.
            val visitCount = visitCount
            // Ask for feedback on the third visit and on every fifth visit after that
            if (!hasSeenFeedbackPrompt && (visitCount == 3
                            || visitCount > 3 && (visitCount - 3) % 5 == 0)) {
                // Both prompts wait three seconds and are bound to the lifecycle, so they are
                // dropped if the activity is destroyed first.
                Observable.timer(3, TimeUnit.SECONDS)
                        .bindToLifecycle(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { AppRatingDialog().show(supportFragmentManager, AppRatingDialog::class.java.name) }
            }

            // Visits 4, 8, 12 and so on qualify; on visit 8 both this timer and the rating timer
            // can fire.
            if (hasPendingSubscriptionPrompt && visitCount % 4 == 0) {
                Observable.timer(3, TimeUnit.SECONDS)
                        .bindToLifecycle(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { startActivity<SubscriptionActivity>() }
            }
        }

        if (!isTourMode) {
            completeOnboardingIfNeeded()
        }

        // Called on every creation, before the receiver below is registered.
        deviceControlService.stopAll()

        // Stored in the field so onResume can query it and onDestroy can unregister it.
        receiver = DeviceReceiver()
        registerReceiver(receiver, DeviceReceiver.createIntentFilter())

        tourComplete = intent.getBooleanExtra("ARG_TOUR_COMPLETE", false)
        // After a completed tour, missing usage-stats or overlay permission sends the user to the
        // permissions intro; finish() does not return from onCreate, so the layout setup below
        // still runs.
        if (isTourMode && tourComplete) {
            if (!(permissionService.hasUsageStatsAccess && permissionService.canDrawOverlays)) {
                startActivity(intentFor<PermissionsIntroActivity>())
                finish()
            }
        }

        // The layout must be set before setupDrawer, setupTabs and the findViewById calls that
        // follow.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_parentsmode)
        binding.setViewModel(viewModel)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupDrawer()
        setupTabs()

        adapter = ReturnToKidsModeAdapter(this, kids)
        findViewById<RecyclerView>(R.id.recyclerViewReturnToKidsMode).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewReturnToKidsMode).adapter = adapter

        spinnerAdapter = ArrayAdapter(this, R.layout.activity_parentsmode_kidspinner_item,
                kids.map { it.name })
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinnerKid).adapter = spinnerAdapter

        spinnerBackground = findViewById<Spinner>(R.id.spinnerKid).background

        setupTourListeners()

        // Only the first creation starts the tour or initialises the view model; after recreation
        // the view model from ViewModelProviders already holds its state.
        if (savedInstanceState == null) {

            if (!viewModel.isOnboardingComplete()) {
                showTourIntro()
            } else {
                viewModel.init()
            }

            if (intent.getBooleanExtra("ARG_OPEN_DRAWER", false)) {
                // The half-second delay gives the layout time before the drawer opens.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .bindToLifecycle(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START) }
            }

            if (intent.getBooleanExtra("ARG_SHOW_NO_APPS_SELECTED", false)) {
                selectClassRecessApps()
            }
        }
    }

    /**
     * Clears the stored tour state, locks the drawer and shows an intro overlay whose empty click
     * listener swallows taps meant for views beneath it.
     */
    private fun showTourIntro() {
        resetTourState()
        setNavigationEnabled(false)

        findViewById<View>(R.id.tourIntroOverlay).visibility = View.VISIBLE
        findViewById<View>(R.id.tourIntroOverlay).setOnClickListener { }

        analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_200_BEGIN_PARENTS_MODE_TOUR)

        // Starting the tour resets the view model, swaps the intro overlay for the tour overlay
        // and attaches the step listener.
        findViewById<Button>(R.id.buttonTourStart).setOnClickListener {
            analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_210_PARENTS_MODE_TOUR_DASHBOARD_HOME)

            viewModel.reset()
            findViewById<View>(R.id.tourIntroOverlay).visibility = View.GONE
            findViewById<ParentsTourView>(R.id.tourOverlay).visibility = View.VISIBLE
            findViewById<ParentsTourView>(R.id.tourOverlay).setOnClickListener(tourOverlayListener)
        }
    }

    /**
     * Locks the drawer while the tour runs; the drawer toggle and swipe work again once unlocked.
     */
    private fun setNavigationEnabled(enabled: Boolean) {
        find<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(
                if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Both flag readers assume a Session row exists; the !! throws if it does not.
     */
    private fun readTourModeFlag(): Boolean {
        return mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.tourMode
        }
    }

    private fun readKidsModeFlag(): Boolean {
        return mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.kidsMode
        }
    }

    private fun setupTourListeners() {

        // Each tap advances the tour one step. While the view model is active it selects the
        // matching tab, moves the overlay highlight and logs the step's screen; once inactive, the
        // tap does nothing more.
        tourOverlayListener = View.OnClickListener {
            val tourFlag = readTourModeFlag()
            val childUsesDevice = App.SESSION_PREFS.getBoolean("childWillUseDevice", true)

            viewModel.advanceStep()

            if (viewModel.isActive) {
                // At step 3 without the session's tour flag, the next tap opens
                // AutoSelectAppsActivity once and then restores this step listener.
                if (!tourFlag && viewModel.parentsModeStep == 3) {
                    findViewById<ParentsTourView>(R.id.tourOverlay).setOnClickListener {
                        startActivity<AutoSelectAppsActivity>()
                        findViewById<ParentsTourView>(R.id.tourOverlay).setOnClickListener(tourOverlayListener)
                    }
                }

                find<TabLayout>(R.id.tabLayout).getTabAt(viewModel.parentsModeStep)?.select()
                find<ParentsTourView>(R.id.tourOverlay).offset = viewModel.parentsModeStep

                // Steps 0 to 4 each map to one analytics screen; any other step throws, so the
                // view model must keep parentsModeStep in that range while active.
                analyticsService.trackScreen(this, when (viewModel.parentsModeStep) {
                    0 -> AnalyticsEvent.ONBOARDING_210_PARENTS_MODE_TOUR_DASHBOARD_HOME
                    1 -> AnalyticsEvent.ONBOARDING_220_PARENTS_MODE_TOUR_DASHBOARD_CARROTS
                    2 -> AnalyticsEvent.ONBOARDING_230_PARENTS_MODE_TOUR_DASHBOARD_APPS
                    3 -> AnalyticsEvent.ONBOARDING_360_PARENTS_MODE_TOUR_TIME_SETTINGS
                    4 -> AnalyticsEvent.ONBOARDING_390_PARENTS_MODE_TOUR_DASHBOARD_MENU
                    else -> throw IllegalStateException("Invalid tour position: ${viewModel.parentsModeStep}")
                })
            } else return@OnClickListener

            // Reaching step 4 replaces the step listener with the final handler, so the next tap
            // ends the tour instead of advancing it.
            if (viewModel.parentsModeStep == 4) {
                findViewById<ParentsTourView>(R.id.tourOverlay).setOnClickListener {
                    analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_400_PARENTS_MODE_TOUR_DASHBOARD_ENTER_KIDS_MODE_TOUR)

                    findViewById<ParentsTourView>(R.id.tourOverlay).visibility = View.GONE
                    setNavigationEnabled(true)

                    // When the session has no tour flag or no child will use the device, the
                    // drawer opens with a tour layer over it; tapping that layer leaves for the
                    // kid's mode tour.
                    if (!tourFlag || !childUsesDevice) {
                        findViewById<FrameLayout>(R.id.drawerTourLayout).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.drawerTourLayout).setOnClickListener {
                            openTourActivity()
                        }
                        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)

                        // Kid's mode
                        val v = findViewById<RecyclerView>(R.id.recyclerViewReturnToKidsMode).getChildAt(0)
                        // Returning true consumes every touch on the drawer layout, so only the
                        // tour layer's click listener reacts.
                        findViewById<DrawerLayout>(R.id.drawer_layout).setOnTouchListener { _, _ -> true }

                        // Cycles the row background transparent, blue_alpha, transparent every
                        // 2000 ms without end; ArgbEvaluator blends the colours instead of
                        // interpolating the raw ints.
                        val animator = ObjectAnimator.ofInt(v, "backgroundColor", ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, R.color.blue_alpha), ContextCompat.getColor(this, android.R.color.transparent))
                        animator.duration = 2000
                        animator.setEvaluator(ArgbEvaluator())
                        animator.repeatCount = ObjectAnimator.INFINITE
                        animator.start()

                        // first() expects at least one stored kid and throws
                        // NoSuchElementException on an empty list.
                        Toasty.info(this, getString(R.string.parentsmode_tour_select_child_toast, loadKids().first().name), Toast.LENGTH_LONG).show()
                    } else {
                        findViewById<FrameLayout>(R.id.drawerTourLayout).visibility = View.GONE
                        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
                    }
                }
            }
        }

        findViewById<Spinner>(R.id.spinnerKid).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>?) {}

            // Looks up the managed Kid by id, since kids holds unmanaged copies, and writes it to
            // the session; the dashboard then becomes the current item and refresh reloads
            // everything.
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                mainRealm.withRealm { realm ->
                    val session = realm.where(Session::class.java).findFirst()!!
                    val kid = realm.where(Kid::class.java).equalTo("id", kids[position].id).findFirst()!!

                    realm.executeTransaction(SetSessionKidTransaction(session, kid))
                }

                viewModel.navItemId = R.id.nav_dashboard
                refresh()
            }
        }

        // Tapping the avatar opens the kid spinner as if the spinner itself had been clicked.
        findViewById<ImageView>(R.id.avatar).setOnClickListener {
            findViewById<Spinner>(R.id.spinnerKid).performClick()
        }
    }

    override fun onResume() {
        super.onResume()

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        // If the device receiver reports a connection after onboarding is complete, the dashboard
        // hands over to the account chooser and closes.
        if (receiver != null && receiver?.isConnected() == true) {
            if (viewModel.isOnboardingComplete()) {
                navigatorService.navigate(this, NavigationTarget.CHOOSE_ACCOUNT)
                finish()
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Runs after fragments resume, so every return to this screen reloads kids and reapplies
        // the selection.
        refresh()
    }

    /**
     * Reloads kids into the shared list, refills the spinner, applies the kid's colour and avatar
     * to the view model, selects the session's kid, then shows either the chosen drawer item or
     * the current tour tab.
     */
    fun refresh() {
        Timber.d("Refreshing...")

        kids.clear()
        kids.addAll(loadKids())
        adapter.notifyDataSetChanged()
        spinnerAdapter.clear()

        spinnerAdapter.addAll(kids.map { it.name })
        spinnerAdapter.notifyDataSetChanged()

        viewModel.color.set(savedColor)
        viewModel.iconDrawable.set(kidAvatarDrawable)
        // setSelection can trigger onItemSelected, which writes the session kid again and calls
        // refresh once more.
        findViewById<Spinner>(R.id.spinnerKid).setSelection(findSelectedKidPosition())

        // With exactly one kid there is nothing to choose, so the spinner is disabled and its
        // background made transparent; two or more kids restore the saved background.
        if (spinnerAdapter.getCount() == 1) {
            findViewById<Spinner>(R.id.spinnerKid).isEnabled = false
            findViewById<Spinner>(R.id.spinnerKid).backgroundColor = ContextCompat.getColor(this, android.R.color.transparent)
        } else {
            findViewById<Spinner>(R.id.spinnerKid).isEnabled = true
            findViewById<Spinner>(R.id.spinnerKid).backgroundDrawable = spinnerBackground
        }

        if (!viewModel.isActive) {
            selectNavItem(viewModel.navItemId)
        } else {
            // While the tour is active, a refresh shows the current tour step's tab again.
            find<TabLayout>(R.id.tabLayout).getTabAt(viewModel.parentsModeStep)?.select()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs in the background, reading isActive and parentsModeStep when it executes. While the
        // tour is active position 2 is stored; otherwise the current step, for example 3 after
        // leaving on the time tab.
        mainRealm.runInBackground { realm ->
            val settings = realm.where(Settings::class.java).findFirst()!!

            realm.executeTransaction {
                settings.tabPosition = if (viewModel.isActive) 2 else viewModel.parentsModeStep
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate; the null check covers a receiver that was never
        // created.
        receiver?.let { unregisterReceiver(it) }
    }

    /**
     * copyAllFromRealm returns detached objects, so the list can be used after the Realm instance
     * from withRealm is gone.
     */
    private fun loadKids(): List<Kid> {
        return mainRealm.withRealm { realm ->
            val kids = mutableListOf<Kid>()
            kids.addAll(realm.copyAllFromRealm(realm.where(Kid::class.java).findAll()))
            return@withRealm kids
        }
    }

    /**
     * Returns the index of the session's kid in kids, or 0 when the session has no kid or its id
     * is not in the list.
     */
    private fun findSelectedKidPosition(): Int {
        val kidId = mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.kid?.id
        }
        kids.forEachIndexed { i, kid -> if (kid.id == kidId) return i }
        return 0
    }

    // The colour of the session's kid, which the spinner selects.
    private val savedColor: Int
        get() = mainRealm.withRealm(KidColorQuery)

    /**
     * Kid.Gender.valueOf throws IllegalArgumentException for a stored name that is neither FEMALE
     * nor MALE.
     */
    private val kidAvatarDrawable: Drawable
        get() {
            val gender = mainRealm.withRealm(KidGenderQuery)
            return when (Kid.Gender.valueOf(gender)) {
                Kid.Gender.FEMALE -> ContextCompat.getDrawable(this, R.drawable.ic_girl)!!
                Kid.Gender.MALE -> ContextCompat.getDrawable(this, R.drawable.ic_boy)!!
            }
        }

    private fun setupDrawer() {

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar!!

        val toggle = object : ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar),
                R.string.drawer_open, R.string.drawer_close) {
            // Shifts the content by the drawer width times the slide offset: a 300 px drawer half
            // open moves the content 150 px.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                val moveFactor = findViewById<LinearLayout>(R.id.drawer_content).width * slideOffset
                findViewById<ConstraintLayout>(R.id.content_layout).translationX = moveFactor
            }
        }

        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)

        findViewById<TextView>(R.id.drawerUsername).text = viewModel.getParentLabel(this)
        find<AvatarView>(R.id.drawerAvatar).setAvatar(viewModel.getParentAvatarType(), ContextCompat.getColor(this, R.color.red), ContextCompat.getColor(this, R.color.white_quarter_alpha))

        find<TextView>(R.id.drawerLogin).setOnClickListener { navigatorService.navigate(this, NavigationTarget.LOGIN) }
        find<TextView>(R.id.drawerRegister).setOnClickListener { navigatorService.navigate(this, NavigationTarget.REGISTER) }

        // An empty parent name shows the login and register links; otherwise the name is shown in
        // the email field instead.
        if (viewModel.getParentsName().isEmpty()) {
            findViewById<TextView>(R.id.drawerLogin).visibility = View.VISIBLE
            findViewById<TextView>(R.id.drawerRegister).visibility = View.VISIBLE
            findViewById<TextView>(R.id.drawerBar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.drawerUserEmail).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.drawerLogin).visibility = View.GONE
            findViewById<TextView>(R.id.drawerRegister).visibility = View.GONE
            findViewById<TextView>(R.id.drawerBar).visibility = View.GONE
            findViewById<TextView>(R.id.drawerUserEmail).visibility = View.VISIBLE
            find<TextView>(R.id.drawerUserEmail).text = viewModel.getParentsName()
        }

        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view_top).setNavigationItemSelectedListener(this)
        findViewById<NavigationView>(R.id.nav_view_bottom).setNavigationItemSelectedListener(this)
        // Marks the first top item checked, matching the dashboard as the default navItemId.
        findViewById<NavigationView>(R.id.nav_view_top).menu.getItem(0).isChecked = true
        /* hide library */
        findViewById<NavigationView>(R.id.nav_view_top).menu.findItem(R.id.nav_library).isVisible = false

        findViewById<NavigationView>(R.id.nav_view_bottom).menu.findItem(R.id.nav_settings).isVisible = true
        // Colours the whole subscribe title orange with one span running from 0 to the title
        // length.
        findViewById<NavigationView>(R.id.nav_view_bottom).menu.findItem(R.id.nav_subscribe).let {
            val color = ContextCompat.getColor(this, R.color.orange)
            val spanString = SpannableString(it.title)
            spanString.setSpan(ForegroundColorSpan(color),
                    0,
                    it.title!!.length,
                    0)
            it.title = spanString
        }
    }

    private fun setupTabs() {
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Forwarding reselection means tapping the current tab rebuilds its fragment, and
            // refresh can reload a tab by selecting it again.
            override fun onTabReselected(tab: TabLayout.Tab) {
                onTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.icon.tintDrawable(ContextCompat.getColor(this@ParentsModeActivity, R.color.dark_gray))
            }

            // Resets every icon to dark gray, tints the selected one in the kid's colour, stores
            // the position as the step and replaces the fragment; the guard skips this while the
            // activity is finishing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (isFinishing) return
                findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(ContextCompat.getColor(applicationContext, R.color.dark_gray), viewModel.color.get())

                (0 until findViewById<TabLayout>(R.id.tabLayout).tabCount)
                        .map { findViewById<TabLayout>(R.id.tabLayout).getTabAt(it) }
                        .forEach { it?.icon.tintDrawable(ContextCompat.getColor(this@ParentsModeActivity, R.color.dark_gray)) }

                viewModel.parentsModeStep = tab.position
                tab.icon.tintDrawable(viewModel.color.get())

                // Only positions 0 to 3 have fragments; a fifth tab would throw here.
                val fragment = when (tab.position) {
                    0 -> ParentsModeDialog()
                    1 -> EditCarrotBalanceFragment()
                    2 -> ClassRecessFragment()
                    3 -> CarrotRatioFragment()
                    else -> throw IllegalStateException("Position out of bounds: Was ${tab.position}, expected <= 3")
                }

                // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                // after state is saved, since refresh and tour clicks can select tabs late in the
                // lifecycle.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment.withArguments("ARG_TOUR_MODE" to isTourMode, CarrotRatioFragment.colorKey to viewModel.color.get()))
                        .commitAllowingStateLoss()
            }
        })
    }

    /**
     * Without both permissions the session's kid's mode flag is cleared and the permissions intro
     * opens in kid's mode; with them the launcher opens. This activity finishes either way.
     */
    private fun returnToKidsMode() {
        if (!(permissionService.hasUsageStatsAccess && permissionService.canDrawOverlays)) {
            setKidsModeFlag(false)
            startActivity<PermissionsIntroActivity>("ARG_MODE" to "ACTION_KIDS_MODE",
                    "ARG_SHOW_TOUR_COMPLETE" to false)
        } else {
            navigatorService.navigate(this, NavigationTarget.OUR_LAUNCHER)
        }

        finish()
    }

    private fun openTourActivity() {
        startActivity<TourIntroActivity>()
        finish()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return selectNavItem(item.itemId)
    }

    /**
     * Moves the check mark from the previous item to this one in both menus, resets the top bar to
     * the parents' view and opens the matching screen. Returns false for an unknown item.
     */
    private fun selectNavItem(itemId: Int): Boolean {
        // Uncheck previous
        if (itemId != viewModel.navItemId) {
            findViewById<NavigationView>(R.id.nav_view_top).menu.findItem(viewModel.navItemId)?.isChecked = false
            findViewById<NavigationView>(R.id.nav_view_bottom).menu.findItem(viewModel.navItemId)?.isChecked = false
        }

        findViewById<TextView>(R.id.textTopBarTitle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.topBarParentsMode).visibility = View.VISIBLE

        // Check this one
        findViewById<NavigationView>(R.id.nav_view_top).menu.findItem(itemId)?.isChecked = true
        findViewById<NavigationView>(R.id.nav_view_bottom).menu.findItem(itemId)?.isChecked = true

        // Subscribe opens a separate activity, so navItemId keeps the previous screen and refresh
        // does not jump to subscribe.
        if (itemId != R.id.nav_subscribe) {
            viewModel.navItemId = itemId
        }

        return when (itemId) {
            R.id.nav_exit_hyti -> {
                exit()
                true
            }

            R.id.nav_dashboard -> {
                findViewById<FrameLayout>(R.id.bottomBar).visibility = View.VISIBLE
                // The tab at the stored step is selected again, which rebuilds its fragment
                // through onTabSelected.
                find<TabLayout>(R.id.tabLayout).getTabAt(viewModel.parentsModeStep)?.select()
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                true
            }

            R.id.nav_settings -> {
                findViewById<FrameLayout>(R.id.bottomBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topBarParentsMode).visibility = View.GONE
                findViewById<TextView>(R.id.textTopBarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textTopBarTitle).text = getString(R.string.all_settings)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, UserSettingsFragment())
                        .commit()
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                true
            }

            R.id.nav_connect -> {
                if (viewModel.getParentsName().isEmpty()) {
                    // Without a parent name the dialog asks whether an account exists and opens
                    // login or registration with a flag to continue to connecting.
                    ConnectDeviceDialog.showConnectDialog(this) { hasAccount ->
                        navigatorService.navigate(this, if (hasAccount) NavigationTarget.LOGIN else NavigationTarget.REGISTER, "ARG_GO_TO_CONNECT" to true)
                    }
                } else {
                    navigatorService.navigate(this, NavigationTarget.CONNECT_DEVICE)
                }
                true
            }

            R.id.nav_manage_accounts -> {
                findViewById<FrameLayout>(R.id.bottomBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topBarParentsMode).visibility = View.GONE
                findViewById<TextView>(R.id.textTopBarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textTopBarTitle).text = getString(R.string.all_manage_accounts)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, ParentsModeFragment())
                        .commit()
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                true
            }

            R.id.nav_subscribe -> {
                startActivity<SubscriptionActivity>()
                true
            }

            else -> false
        }
    }

    /**
     * finish() is called before the launcher service is marked as exiting.
     */
    private fun exit() {
        analyticsService.logEvent(AppClosedEvent.exitButtonPressed())
        navigatorService.navigate(this, NavigationTarget.EXIT)
        finish()
        launcherControlService.setExiting(true)
    }

    /**
     * Only platform and compat vector drawables are tinted; other drawable types and null are left
     * as they are.
     */
    private fun Drawable?.tintDrawable(color: Int) {
        ((this as? VectorDrawable)?.setTint(color))
        ((this as? VectorDrawableCompat)?.setTint(color))
    }

    override fun onBackPressed() {
        // Back does nothing unless onboarding is complete. Off the dashboard it returns there
        // and resets the counter. On the dashboard the first press warns and the second returns to
        // kid's mode.
        if (viewModel.isOnboardingComplete()) {
            // The counter is reset only on this path, so after a warning on the dashboard any
            // later press there returns to kid's mode.
            if (viewModel.navItemId != R.id.nav_dashboard) {
                backPressCount = 0
                selectNavItem(R.id.nav_dashboard)
                findViewById<NavigationView>(R.id.nav_view_top).menu.getItem(0).isChecked = true
            } else {
                backPressCount++
                if (backPressCount <= 1) {
                    toast("Press back once more to return to kid's mode.")
                } else {
                    returnToKidsMode()
                }
            }
        }
    }

    /**
     * Returns the view model's current colour, which selectClassRecessApps passes as COLOR.
     */
    override val currentStep: Int
        get() {
            return viewModel.color.get()
        }

    /**
     * Each call replaces the submit button's listener, so only the most recent fragment's callback
     * runs.
     */
    override fun onResult(listener: () -> Unit) {
        findViewById<Button>(R.id.contextModeButtonSubmit).setOnClickListener {
            listener()
        }
    }

    /**
     * While an action mode is shown, the tabs and action bar are hidden and the submit button
     * takes their place.
     */
    override fun onSupportActionModeStarted(mode: ActionMode) {
        super.onSupportActionModeStarted(mode)
        find<TabLayout>(R.id.tabLayout).visibility = View.GONE
        find<Button>(R.id.contextModeButtonSubmit).visibility = View.VISIBLE
        supportActionBar?.hide()
    }

    override fun onSupportActionModeFinished(mode: ActionMode) {
        super.onSupportActionModeFinished(mode)
        findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
        find<Button>(R.id.contextModeButtonSubmit).visibility = View.GONE
        // The action bar reappears 300 ms after the action mode ends rather than at once.
        Handler().postDelayed({
            supportActionBar?.show()
        }, 300)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 1 comes from selectClassRecessApps. A non-cancelled result goes to
            // kid's mode if the kid has app selections, otherwise app selection opens again; a
            // cancelled result leaves the dashboard as it is.
            1 -> {
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (!mainRealm.withRealm(KidHasNoAppSelections)) {
                        returnToKidsMode()
                    } else {
                        selectClassRecessApps()
                    }
                }
            }
        }
    }

    fun selectKid(kid: Kid) {
        // Writes the chosen kid to the session using the managed copy looked up by id, then
        // branches on whether that kid has app selections.
        mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            val managedKid = realm.where(Kid::class.java).equalTo("id", kid.id).findFirst()!!

            realm.executeTransaction(SelectKidTransaction(session, managedKid))

            // Same branching as the app selection result: a kid with selected apps goes back to
            // kid's mode, otherwise app selection opens.
            if (!mainRealm.withRealm(KidHasNoAppSelections)) {
                returnToKidsMode()
            } else {
                selectClassRecessApps()
            }
        }
    }

    /**
     * Reloads first so the kid and colour are current before the class and recess tab and the
     * selection screen open.
     */
    private fun selectClassRecessApps() {
        refresh()
        // Tab 2 (class and recess) and step 2 are set together so the tour step and tab stay aligned.
        find<TabLayout>(R.id.tabLayout).getTabAt(2)?.select()
        viewModel.parentsModeStep = 2
        startActivityForResult<SelectClassRecessAppsActivity>(1,
                "ARG_MODE" to SelectClassRecessAppsActivity.Mode.CLASS.name,
                "COLOR" to currentStep)

        // Not bound to the lifecycle and shown with the application context, so the toast appears
        // even after the selection screen covers this activity.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { Toasty.info(applicationContext, "Please select at least one app for ${selectedKid.name} before entering Kid's mode.", Toast.LENGTH_LONG).show() }
    }

    /**
     * Requires both a Session row and a kid on it; either missing throws through !!.
     */
    private val selectedKid: Kid
        get() = mainRealm.withRealm { realm -> realm.where(Session::class.java).findFirst()!!.kid!! }

    @Inject lateinit var mainRealm: RealmRepository

    /**
     * Clearing tourState matters to completeOnboardingIfNeeded, which treats a stored tour state
     * as unfinished onboarding.
     */
    private fun resetTourState() {
        mainRealm.withRealm { realm ->
            realm.executeTransaction {
                realm.where(Settings::class.java).findFirst()!!.tourState = null
            }
        }
    }

    /**
     * Uses a safe call, so a missing Session row is skipped instead of throwing.
     */
    private fun setKidsModeFlag(value: Boolean) {
        mainRealm.withRealm { realm ->
            realm.executeTransaction {
                realm.where(Session::class.java).findFirst()?.kidsMode = value
            }
        }
    }

    /**
     * Called only outside tour mode. When it applies, both tutorial events are logged and then
     * CompleteOnboardingTransaction updates the settings.
     */
    private fun completeOnboardingIfNeeded() {
        mainRealm.withRealm { realm ->
            val settings = realm.where(Settings::class.java).findFirst()!!
            // Onboarding is not complete yet while the app has no recorded launch time or a tour
            // state is still stored. Both events are logged before the settings are updated.
            if (settings.lastLaunchTime == null || settings.tourState != null) {
                analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_900_COMPLETE)
                AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL)

                realm.executeTransaction(CompleteOnboardingTransaction(settings))
            }
        }
    }

    /**
     * These getters query Settings or Session on every access and assume those rows exist.
     */
    private val visitCount: Int
        get() = mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.visitCount }

    private val hasSeenFeedbackPrompt: Boolean
        get() = mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.hasSeenFeedbackPrompt }

    /**
     * True while the session has no subscription, which onCreate combines with the visit count.
     */
    private val hasPendingSubscriptionPrompt: Boolean
        get() = mainRealm.withRealm {
            !it.where(Session::class.java).findFirst()!!.hasSubscription
        }

    @Inject lateinit var launcherControlService: LauncherControlService

    /**
     * Counts dashboard back presses; see onBackPressed for when it is reset.
     */
    private var backPressCount = 0

    @Inject lateinit var permissionService: PermissionService

    private var receiver: DeviceReceiver? = null

    companion object
}
