/*
 * Shows a tabbed grid of app selections for class or recess mode, split into installed and
 * not-installed lists, with a third tab that launches an activity for choosing apps.
 * onActivityCreated builds two adapters over fragment-owned lists, wires the tab listener, then
 * selects the restored tab. Selecting tab 0 or 1 sets the view model's mode, recolours the strip,
 * notifies the optional listeners and calls loadTab. loadTab refreshes the view model, refills
 * both lists in place and toggles labels and the empty view. The last loaded tab lives in a
 * companion field and is also written to the saved-state bundle.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.jetbrains.anko.find

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.arch.lifecycle.ViewModelProviders
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.dip
import org.jetbrains.anko.support.v4.withArguments
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeStepProvider
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.usage.UsageRepository

class ClassRecessAppsFragment : BaseFragment() {

    /**
     * Taken from the activity-scoped provider in onActivityCreated, so loadTab must not run before
     * that point.
     */
    private lateinit var viewModel: ClassRecessViewModel
    /**
     * Filled by App.COMPONENT in onCreate, along with the two injected fields below.
     */
    @Inject
    lateinit var settings: UsageRepository
    @Inject
    lateinit var preferenceStore: AppInfoRepository
    @Inject
    lateinit var appRepository: RealmRepository

    /**
     * Both listeners are optional; a null listener simply receives no callback.
     */
    private var colorListener: AppsSelectionListener? = null
    private var modeListener: AppsListener? = null
    private lateinit var installedAppsAdapter: ClassRecessAdapter
    private lateinit var uninstalledAppsAdapter: ClassRecessAdapter
    /**
     * The adapters keep references to these two lists, so loadTab refills them with clear and
     * addAll and never reassigns them.
     */
    private val installedApps = mutableListOf<KidAppSelection>()
    private val uninstalledApps = mutableListOf<KidAppSelection>()

    /**
     * Must be set before onActivityCreated to receive the callback for the initially restored tab.
     */
    fun setModeListener(listener: AppsListener) {
        modeListener = listener
    }

    fun setColorListener(listener: AppsSelectionListener) {
        colorListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectClassRecessFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_parentsmode_classrecess_apps, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(ClassRecessViewModel::class.java)

        installedAppsAdapter = ClassRecessAdapter(activity!!, installedApps, viewModel)
        view!!.find<RecyclerView>(R.id.installedAppsGridView).apply {
            // Fits 96dp cells after a 16dp margin using integer division: a 1080px-wide screen at
            // density 3 gives (1080 - 48) / 288 = 3 columns.
            val columnCount = (this@ClassRecessAppsFragment.context!!.resources.displayMetrics.widthPixels - dip(16)) / dip(96)
            layoutManager = GridLayoutManager(this@ClassRecessAppsFragment.context, columnCount)
            adapter = installedAppsAdapter
            addItemDecoration(GridOffsetDecoration(this@ClassRecessAppsFragment.context!!, R.dimen.grid_offset))
        }

        uninstalledAppsAdapter = ClassRecessAdapter(activity!!, uninstalledApps, viewModel, false)
        view!!.find<RecyclerView>(R.id.uninstalledAppsGridView).apply {
            val columnCount = (this@ClassRecessAppsFragment.context!!.resources.displayMetrics.widthPixels - dip(16)) / dip(96)
            layoutManager = GridLayoutManager(this@ClassRecessAppsFragment.context, columnCount)
            adapter = uninstalledAppsAdapter
            addItemDecoration(GridOffsetDecoration(this@ClassRecessAppsFragment.context!!, R.dimen.grid_offset))
        }

        // Reselection delegates to onTabSelected, so restoring a tab that is already selected
        // still loads it, and tapping the current tab reloads it.
        view!!.find<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
            override fun onTabUnselected(tab: TabLayout.Tab) = setTabTypeface(Typeface.NORMAL, tab.position)

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only position 1 means recess. Any other position, including the selection tab 2,
                // sets CLASS and green.
                val color = if (tab.position == 1) {
                    viewModel.mode = ClassRecessViewModel.Mode.RECESS
                    R.color.yellow
                } else {
                    viewModel.mode = ClassRecessViewModel.Mode.CLASS
                    R.color.green
                }

                view!!.find<TabLayout>(R.id.tabLayout).setBackgroundColor(ContextCompat.getColor(context!!, color))
                colorListener?.onTabColorChanged(color)
                // Any mode other than CLASS is reported as RECESS.
                modeListener?.onModeChanged(
                    when(viewModel.mode) {
                        ClassRecessViewModel.Mode.CLASS -> ActivityKind.CLASS
                        else -> ActivityKind.RECESS
                    }
                )
                setTabTypeface(Typeface.BOLD, tab.position)

                // The third tab opens the app selection instead of showing a list
                if (tab.position == 2) openAppSelection()
                else loadTab(tab.position)
            }

            // Tab views are LinearLayouts inside the strip; the label TextView is their second child
            private fun setTabTypeface(style: Int, position: Int) {
                ((view!!.find<TabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup).getChildAt(position) as LinearLayout).getChildAt(1).let {
                    (it as TextView).setTypeface(it.typeface, style)
                }
            }
        })

        // The bundle value takes precedence over the companion field. An out-of-range index makes
        // getTabAt return null, and then nothing is selected.
        view!!.find<TabLayout>(R.id.tabLayout).getTabAt(
            savedInstanceState?.getInt("TAB") ?: savedTab
        )?.select()
    }

    /**
     * The default argument reads the strip's selection at call time. savedTab is stored first so
     * that openAppSelection and onSaveInstanceState see the list tab that was shown last.
     */
    fun loadTab(tabIndex: Int = view!!.find<TabLayout>(R.id.tabLayout).selectedTabPosition) {
        savedTab = tabIndex
        // Refresh runs before any selection list is read below.
        viewModel.refresh()

        // The select tab is hidden while there are no apps at all
        @Suppress("UNUSED_VARIABLE")
        val selectButton = ((view!!.find<TabLayout>(R.id.tabLayout)
            .getChildAt(0) as ViewGroup).getChildAt(2)).apply {
                // The selection tab at strip index 2 is hidden only while both the class and the
                // recess selections are empty.
                visibility = if (viewModel.classSelections.isEmpty() && viewModel.recessSelections.isEmpty()) View.GONE else View.VISIBLE
            }

        installedApps.clear()
        installedApps.addAll(
            if (tabIndex == 0) viewModel.installedClassSelections() else viewModel.installedRecessSelections()
        )

        uninstalledApps.clear()
        uninstalledApps.addAll(
            if (tabIndex == 0) viewModel.uninstalledClassSelections() else viewModel.uninstalledRecessSelections()
        )

        // A new explanation fragment replaces the old one on every load, so it always reflects the
        // current mode.
        childFragmentManager.beginTransaction().replace(
            R.id.explanationFragmentContainer,
            ClassRecessExplanationFragment().withArguments(
                "ARG_APP_TYPE" to viewModel.mode.name
            )
        ).commit()

        // Section labels appear only when some apps are not installed. For example, with 0
        // installed and 2 uninstalled apps, the uninstalled grid and its label show, but the
        // installed label stays hidden.
        if (uninstalledApps.isNotEmpty()) {
            if (viewModel.mode == ClassRecessViewModel.Mode.CLASS) {
                view!!.find<TextView>(R.id.appsNotInstalledLabel).setText(R.string.parentsmode_class_tab_not_installed_label)
                view!!.find<TextView>(R.id.appsInstalledLabel).setText(R.string.parentsmode_class_tab_class_apps_label)
            } else {
                view!!.find<TextView>(R.id.appsNotInstalledLabel).setText(R.string.parentsmode_recess_tab_not_installed_label)
                view!!.find<TextView>(R.id.appsInstalledLabel).setText(R.string.parentsmode_recess_tab_recess_apps_label)
            }

            view!!.find<RecyclerView>(R.id.uninstalledAppsGridView).visibility = View.VISIBLE
            view!!.find<TextView>(R.id.appsNotInstalledLabel).visibility = View.VISIBLE
            view!!.find<TextView>(R.id.appsInstalledLabel).visibility =
                if (installedApps.isEmpty()) View.GONE else View.VISIBLE

        } else {
            view!!.find<RecyclerView>(R.id.uninstalledAppsGridView).visibility = View.GONE
            view!!.find<TextView>(R.id.appsNotInstalledLabel).visibility = View.GONE
            view!!.find<TextView>(R.id.appsInstalledLabel).visibility = View.GONE
        }

        // The empty view is shown only when both lists are empty, and its text depends on tabIndex
        // rather than on the mode.
        view!!.find<TextView>(R.id.emptyView).apply {
            if (installedApps.isEmpty() && uninstalledApps.isEmpty()) {
                visibility = View.VISIBLE
                text = getString(
                    if (tabIndex == 0) R.string.parentsmode_class_tab_no_apps_explanation
                    else R.string.parentsmode_recess_tab_no_apps_explanation
                )
            } else {
                visibility = View.GONE
            }
        }

        // The adapters are notified only after both lists and all views have been updated.
        uninstalledAppsAdapter.notifyDataSetChanged()
        installedAppsAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the host's progress bar and starts SelectClassRecessAppsActivity for the list tab that
     * was last loaded.
     */
    private fun openAppSelection() {
        val intent = activity!!.intentFor<SelectClassRecessAppsActivity>(
            "ARG_MODE" to (if (savedTab == 0) ClassRecessViewModel.Mode.CLASS
                else ClassRecessViewModel.Mode.RECESS).name,
                "COLOR" to (activity as ParentsModeStepProvider).currentStep
        )

        activity!!.find<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persists the last loaded tab so that onActivityCreated can reselect it after recreation.
        outState.putInt("TAB", savedTab)
    }

    /**
     * Shared by every instance in the process, so a new fragment falls back to the last tab loaded
     * by any earlier one.
     */
    companion object SavedTabState {

        private var savedTab: Int = 0
    }

    interface AppsSelectionListener {
        fun onTabColorChanged(@ColorRes color: Int)
    }

    interface AppsListener {
        fun onModeChanged(mode: ActivityKind)
    }

    /**
     * Pads every grid cell equally on all four sides, so adjacent cells sit twice the offset
     * apart: an 8px offset gives 16px gaps.
     */
    inner class GridOffsetDecoration(
        private val gridOffsetSize: Int
    ) : RecyclerView.ItemDecoration() {

        /**
         * Resolves the dimension resource into pixels once, when the decoration is created.
         */
        constructor(context: Context, @DimenRes gridOffsetId: Int)
                : this(context.resources.getDimensionPixelSize(gridOffsetId))

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {

            super.getItemOffsets(outRect, view, parent, state)

            // The indexed assignment calls Rect.set(left, top, right, bottom), which overwrites
            // whatever the superclass call wrote.
            outRect[gridOffsetSize, gridOffsetSize, gridOffsetSize] = gridOffsetSize
        }
    }
}
