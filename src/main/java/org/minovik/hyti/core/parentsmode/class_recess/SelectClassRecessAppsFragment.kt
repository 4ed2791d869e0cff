/*
 * Lets a parent choose which installed apps a kid may use in class mode or recess mode, and saves
 * that choice in Realm. The mode, the editing flag and the only-recommended flag come from
 * fragment arguments set by the Factory methods, and the screen texts, colors and stored type all
 * follow the mode. onActivityCreated loads the launchable apps and splits them into a recommended
 * grid and an other grid; both grids and their click handlers share one sorted set of selected
 * ids. On submit, every id in either grid is written as a KidAppSelection, active or inactive by
 * its membership in that set, an update event is logged, and the hosting activity is told to
 * proceed.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import es.dmoral.toasty.Toasty

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_parentsmode_select_classrecess_apps.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.textColor
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsActivity
import org.minovik.hyti.core.parentsmode.class_recess.ui.AppItemView
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.analytics.events.ClassRecessAppsUpdatedEvent
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.appmeta.AppLoader
import org.minovik.hyti.crosscutting.usage2.InstalledApp
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.playinstall.AppInstaller
import java.util.SortedSet
import java.util.TreeSet
import javax.inject.Inject

/**
 * Needs its arguments before onCreate runs, and relies on onCreate running before
 * onActivityCreated so that the injected services exist when the grids are built.
 */
class SelectClassRecessAppsFragment : BaseFragment() {

    /**
     * The four injected services are filled by injectClassRecessHost; reading one before injection
     * throws, because they are lateinit.
     */
    @Inject
    lateinit var appInstallerService: AppInstaller

    @Inject
    lateinit var appMetaService: AppInfoRepository

    @Inject
    lateinit var mainRealm: RealmRepository

    @Inject
    lateinit var thirdPartyAppScanner: AppLoader

    /**
     * Both adapters are assigned only in onActivityCreated and are used by the grid click handlers
     * set up there.
     */
    private lateinit var recommendedAppsAdapter: SelectableClassRecessAppsAdapter
    private lateinit var otherAppsAdapter: SelectableClassRecessAppsAdapter

    private lateinit var installedApps: List<InstalledApp>
    /**
     * This one set is passed to both adapters and both click handlers, so a tap in either grid
     * changes the same selection. It is empty on the first pass and keeps its ids while the
     * fragment instance lives.
     */
    private val selectedAppIds = TreeSet<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parentsmode_select_classrecess_apps, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectClassRecessHost(this)

        // Picks one of four screen events from onboarding state and mode; for example, onboarding
        // in RECESS mode gives ONBOARDING_340_SELECT_RECESS_APPS_AUTO_SELECTED.
        val event = if (isOnboarding()) {
            when (appMode()) {
                AppMode.CLASS -> AnalyticsEvent.ONBOARDING_270_SELECT_CLASS_APPS_AUTO_SELECTED
                AppMode.RECESS -> AnalyticsEvent.ONBOARDING_340_SELECT_RECESS_APPS_AUTO_SELECTED
            }
        } else {
            when (appMode()) {
                AppMode.CLASS -> AnalyticsEvent.PARENTS_MODE_EDIT_CLASSRECESS_APPS_CLASS
                AppMode.RECESS -> AnalyticsEvent.PARENTS_MODE_EDIT_CLASSRECESS_APPS_RECESS
            }
        }

        setScreen(event)
    }

    /**
     * Gives false when no Session row exists, because a null session never equals true.
     */
    private fun isOnboarding(): Boolean = mainRealm.withRealm { realm ->
        realm.where(Session::class.java).findFirst()?.isOnboarding == true
    }
    /**
     * newClass and newRecess never set this argument, so it reads as false for them. The !! throws
     * if the fragment has no arguments bundle.
     */
    private fun isOnlyRecommended() = arguments!!.getBoolean(argOnlyRecommended, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        App.COMPONENT.injectClassRecessHost(this)

        // The mode color is used for the toolbar background and for the submit button text.
        val appColor = ContextCompat.getColor(context!!, when (appMode()) {
            AppMode.CLASS -> R.color.green
            AppMode.RECESS -> R.color.yellow
        })

        if (isOnboarding()) {
            googleFamiliesView.visibility = View.VISIBLE
        } else {
            googleFamiliesView.visibility = View.GONE
        }

        gridViewRecommendedApps.expanded = true
        gridViewOtherApps.expanded = true

        // The order of this list fixes the order of the recommended ids in only-recommended mode.
        installedApps = appInstallerService.getLaunchableApps()

        //
        // Set up RECOMMENDED apps
        //
        val recommendedAppIds: List<String>

        // Example for only-recommended mode: installed a, b, c and recommended c, a, z give a, c,
        // in installed order; z is dropped because it is not installed.
        if (isOnlyRecommended()) {
            // recommendedAppIds are those recommended apps that are installed
            val recommendedIds = when (appMode()) {
                AppMode.CLASS -> thirdPartyAppScanner.getClassApps()
                AppMode.RECESS -> thirdPartyAppScanner.getRecessApps()
            }.map { it.id }
            recommendedAppIds = installedApps.map { it.appId }
                    .filter { recommendedIds.contains(it) }
        } else {
            // recommendedAppIds are those installed apps that are selected
            val preSelectedApps = installedApps.map { it.appId }
                    .filter { selectedAppIds.contains(it) }
            // We concatenate those with the apps already stored for this mode
            val selectedPreviousApps = kidAppIds()
            // In edit mode the list is the installed apps already ticked plus every id active for
            // this mode, so a stored app that is no longer installed can still appear, and an id
            // can appear twice when it is both.
            recommendedAppIds = preSelectedApps + selectedPreviousApps
        }

        // Every recommended id starts ticked. In only-recommended mode this means every installed
        // recommended app is preselected.
        selectedAppIds.addAll(recommendedAppIds)

        recommendedAppsAdapter = SelectableClassRecessAppsAdapter(
                activity!!.applicationContext,
                recommendedAppIds,
                selectedAppIds,
                when (appMode()) {
                    AppMode.CLASS -> AppItemView.AppMode.CLASS
                    AppMode.RECESS -> AppItemView.AppMode.RECESS
                },
                appMetaService)
        gridViewRecommendedApps.adapter = recommendedAppsAdapter
        // Position i is used as an index into recommendedAppIds, so it must match the order of the
        // list given to this adapter.
        gridViewRecommendedApps.setOnItemClickListener { adapterView, view, i, l ->
            toggleSelection(selectedAppIds, recommendedAppIds.get(i))

            // canSelectView updates the tapped view, and notifyDataSetChanged redraws the grid
            // from the changed set.
            recommendedAppsAdapter.canSelectView(view); recommendedAppsAdapter.notifyDataSetChanged()
        }

        //
        // Set up OTHER apps
        //
        var otherAppIds = installedApps.map { it.appId }
        // An id is left out when the kid has a non-pending relation of the other mode for it, or
        // when it is already selected, so no id shows in both grids. Example in CLASS mode:
        // installed a, b, c, d, with a selected and c held as RECESS, gives b, d. The click
        // handler below reads this var when it runs.
        mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            val otherKindAppIds = session.kid.getKidAppRelations(realm)
                    .filter { it.type != appMode().name && !it.isPending }
                    .map { it.appId }
            otherAppIds = otherAppIds
                    // Leave out apps of the other kind and the preSelected (recommendedApps) appIds
                    .filter { !otherKindAppIds.contains(it) && !selectedAppIds.contains(it) }
        }

        otherAppsAdapter = SelectableClassRecessAppsAdapter(
                activity!!.applicationContext,
                otherAppIds,
                selectedAppIds,
                when (appMode()) {
                    AppMode.CLASS -> AppItemView.AppMode.CLASS
                    AppMode.RECESS -> AppItemView.AppMode.RECESS
                },
                appMetaService)
        gridViewOtherApps.adapter = otherAppsAdapter
        // Maps the tapped position into otherAppIds, the filtered list given to this adapter.
        gridViewOtherApps.setOnItemClickListener { adapterView, view, i, l ->
            toggleSelection(selectedAppIds, otherAppIds[i])

            otherAppsAdapter.canSelectView(view)
            otherAppsAdapter.notifyDataSetChanged()
        }

        // The toolbar shows only in only-recommended mode. Its count is the number of installed
        // apps in the set, taken once here, so later taps do not change the title.
        if (isOnlyRecommended()) {
            val toolbar = classRecessToolbar.apply {
                visibility = View.VISIBLE
                backgroundColor = appColor
                title = getString(when (appMode()) {
                    AppMode.CLASS -> R.string.x_class_apps_found
                    AppMode.RECESS -> R.string.x_recess_apps_found
                }, installedApps.filter {
                    selectedAppIds.contains(it.appId)
                }.size.toString())
                // The qualified this is needed because inside apply this refers to the toolbar.
                setTitleTextColor(ContextCompat.getColor(this@SelectClassRecessAppsFragment.context!!, R.color.almost_white))
            }
            (activity!! as AppCompatActivity).setSupportActionBar(toolbar)
            (activity!! as AppCompatActivity).supportActionBar?.apply {
                // Shows the up button with a close icon in place of the default arrow.
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            }
        }

        buttonSubmit.apply {
            // Editing shows a generic update label; otherwise the label depends on the mode.
            text = if (isEditing) {
                getString(R.string.all_update)
            } else {
                getString(when (appMode()) {
                    AppMode.CLASS -> R.string.onboarding_class_app_submit_label
                    AppMode.RECESS -> R.string.onboarding_recess_app_submit_label
                })
            }

            textColor = appColor
        }

        buttonSubmit.setOnClickListener {
            mainRealm.withRealm { realm ->

                buttonSubmit.text = getString(R.string.all_loading_ellipsis)
                // Disabling the button keeps repeated taps from starting a second save while this
                // one runs.
                buttonSubmit.isEnabled = false

                val session = realm.where(Session::class.java).findFirst()!!

                // Both lists are split by membership in the same set, so each id lands in either
                // selected or unselected, never in both.
                val selected = (recommendedAppIds + otherAppIds)
                        .filter { selectedAppIds.contains(it) }
                        .map { KidAppSelection.create(
                                kidId = session.kid.id,
                                appId = it,
                                type = when (appMode()) {
                                    AppMode.CLASS -> ActivityKind.CLASS
                                    AppMode.RECESS -> ActivityKind.RECESS
                                },
                                label = appMetaService.getAppLabel(it)
                        ) }

                // Deselected apps are still written, with active = false and an empty label, so
                // an earlier selection for this mode is overwritten rather than left behind.
                val unselected = (recommendedAppIds + otherAppIds)
                        .filter { !selectedAppIds.contains(it) }
                        .map { KidAppSelection.create(
                                kidId = session.kid.id,
                                appId = it,
                                type = when (appMode()) {
                                    AppMode.CLASS -> ActivityKind.CLASS
                                    AppMode.RECESS -> ActivityKind.RECESS
                                },
                                label = ""
                        ) }

                // Writes all rows in one transaction, setting active on each row just before it is
                // inserted or updated.
                realm.executeTransaction {
                    for (selection in selected) {
                        selection.active = true
                        realm.insertOrUpdate(selection)
                    }

                    for (selection in unselected) {
                        selection.active = false
                        realm.insertOrUpdate(selection)
                    }
                }

                // Runs after the transaction, so the counts it reads come after the new rows are
                // written.
                trackUpdate(realm, session.kid, installedApps.size)
            }

            // Each known host proceeds in its own way, and the update toast appears only for
            // SelectClassRecessAppsActivity. Any other host gets no call and stays on this screen.
            when (activity) {
                is SelectClassRecessAppsActivity -> {
                    (activity as SelectClassRecessAppsActivity).proceed()
                    Toasty.success(activity as SelectClassRecessAppsActivity,
                            getString(R.string.parentsmode_updated_kids_apps)).show()
                }
                is AutoSelectAppsActivity -> {
                    analyticsService.trackScreen(activity!!, AnalyticsEvent.ONBOARDING_275_SELECT_CLASS_APPS_AUTO_SELECTED_NEXT)
                    (activity as AutoSelectAppsActivity).proceed()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Flips the membership of one id in the given set: it is removed if present and added if
     * absent.
     */
    private fun toggleSelection(selectedAppIds: SortedSet<String>, appId: String) {
        if (selectedAppIds.contains(appId)) {
            selectedAppIds.remove(appId)
        } else {
            selectedAppIds.add(appId)
        }
    }

    /**
     * Read once, on first use; a fragment with no arguments throws here.
     */
    private val isEditing: Boolean by lazy {
        arguments!!.getBoolean(argEditing, false)
    }

    /**
     * Counts the kid's relations of each type by comparing the type string with the ActivityKind
     * name. The total passed in is the number of launchable apps, not the number selected.
     */
    private fun trackUpdate(realm: ManagedRealm, kid: Kid, installed: Int) {
        val class_apps = kid.getKidAppRelations(realm).count { it.type == ActivityKind.CLASS.name }
        val recess_apps = kid.getKidAppRelations(realm).count { it.type == ActivityKind.RECESS.name }
        analyticsService.logEvent(ClassRecessAppsUpdatedEvent(numberOfClassApps = class_apps,
                numberOfRecessApps = recess_apps,
                totalNumberOfApps = installed))
    }

    /**
     * Returns ids of the kid's active selections of this mode, copied out of Realm so the list
     * outlives the realm block.
     */
    private fun kidAppIds(): List<String> = mainRealm.withRealm { realm ->
        val session = realm.where(Session::class.java).findFirst()!!
        val kid = session.kid
        val kidAppRelationships = realm
                .where(KidAppSelection::class.java)
                .equalTo("kidId", kid.id)
                .equalTo("type", when (appMode()) {
                    AppMode.CLASS -> ActivityKind.CLASS.name
                    AppMode.RECESS -> ActivityKind.RECESS.name
                })
                .equalTo("active", true)
                .findAll()
        realm.copyAllFromRealm(kidAppRelationships).map { it.appId }
    }

    /**
     * Throws if the mode argument is missing or is not a name of AppMode.
     */
    private fun appMode() = AppMode.valueOf(arguments!!.getString(argMode)!!)

    /**
     * Each factory stores the mode as the enum name. The recommended variants default editing to
     * false, and every factory sets the editing flag.
     */
    companion object Factory {
        private val argEditing = "ARG_EDITING"
        private val argOnlyRecommended = "ARG_ONLY_RECOMMENDED"
        private val argMode = "ARG_MODE"

        fun newClass(editing: Boolean) = SelectClassRecessAppsFragment().withArguments(
                argMode to AppMode.CLASS.name,
                argEditing to editing)

        fun newRecommendedClass(editing: Boolean = false) = SelectClassRecessAppsFragment().withArguments(
                argMode to AppMode.CLASS.name,
                argOnlyRecommended to true,
                argEditing to editing)

        fun newRecess(editing: Boolean) = SelectClassRecessAppsFragment().withArguments(
                argMode to AppMode.RECESS.name,
                argEditing to editing)

        fun newRecommendedRecess(editing: Boolean = false) = SelectClassRecessAppsFragment().withArguments(
                argMode to AppMode.RECESS.name,
                argOnlyRecommended to true,
                argEditing to editing)
    }

    /**
     * Its constants share their names with those of AppItemView.AppMode and ActivityKind, and the
     * when blocks above map them one to one.
     */
    private enum class AppMode { CLASS, RECESS }

}
