/*
 * Shows a grid of installed apps from which the user picks the apps for one category, class or
 * recess, during onboarding. The factory functions store the category name and a banner flag in
 * the arguments. onActivityCreated reads them, injects dependencies, takes the activity-scoped
 * view model, tracks the screen and wires the grid adapter and two listeners. Those listeners
 * share the fragment's adapter and installedApps list and change the view model's
 * selectedPackages. binding is set in onCreateView, so that must run before onActivityCreated.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import org.jetbrains.anko.support.v4.withArguments
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel.Category
import org.minovik.hyti.core.parentsmode.class_recess.SelectableClassRecessAppsAdapter
import org.minovik.hyti.core.parentsmode.class_recess.ui.AppItemView
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.usage2.InstalledApp
import org.minovik.hyti.databinding.AllAppsBinding

class AllAppsSelectionFragment : BaseFragment() {

	companion object {
		/**
		 * The category is stored as its enum name string and is turned back into a Category with
		 * valueOf in onActivityCreated. The banner is shown unless the caller passes false.
		 */
		fun createClassApps(showBanner: Boolean = true) =
				AllAppsSelectionFragment()
						.withArguments(
								argModeKey to Category.CLASS.name,
								showBannerKey to showBanner
						)
		fun createRecessApps(showBanner: Boolean = true) =
				AllAppsSelectionFragment()
						.withArguments(
								argModeKey to Category.RECESS.name,
								showBannerKey to showBanner
						)
		private var argModeKey = "ARG_MODE"
		private var showBannerKey = "ARG_SHOW_BANNER"
	}

	@Inject lateinit var appMetaService: AppInfoRepository
	internal lateinit var adapter: SelectableClassRecessAppsAdapter
	/**
	 * Read lazily on first use in onActivityCreated; arguments!! throws if the fragment was not
	 * built through createClassApps or createRecessApps.
	 */
	private val showBanner by lazy { arguments!!.getBoolean(showBannerKey) }
	private lateinit var binding: AllAppsBinding
	internal lateinit var installedApps: List<InstalledApp>
	lateinit var viewModel: AllAppsSelectionViewModel

	// Exposes the base class tracker to the click listeners
	internal fun tracker(): AnalyticsTracker = analyticsService

	override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
		binding = DataBindingUtil.inflate(
				inflater, R.layout.fragment_autoselectapps_3_all_apps, group, false)
		return binding.root
	}

	override fun onActivityCreated(bundle: Bundle?) {
		super.onActivityCreated(bundle)

		App.COMPONENT.injectAutoSelectAppsFragment(this)

		// The view model is scoped to the activity, so it and its selections are shared with
		// anything else in that activity that asks for it. Its category is overwritten here each
		// time this fragment is set up.
		viewModel = ViewModelProviders.of(activity!!).get(AllAppsSelectionViewModel::class.java)
		val category = arguments!!.getString(argModeKey)!!
				.let { Category.valueOf(it) }
		viewModel.category = category
		viewModel.setColorFor(activity!!)

		if (!showBanner) {
			binding.title.visibility = View.GONE
		}
		analyticsService.trackScreen(activity!!, when (viewModel.category) {
			Category.CLASS -> AnalyticsEvent.ONBOARDING_310_SELECT_CLASS_APPS
			Category.RECESS -> AnalyticsEvent.ONBOARDING_330_SELECT_RECESS_APPS
		})

		installedApps = viewModel.loadInstalledApps(activity!!)
		// The adapter's app ids follow installedApps order, which lets AppItemClickListener map a
		// grid position back to installedApps[position]. No app starts selected.
		adapter = SelectableClassRecessAppsAdapter(
				context = activity!!.applicationContext,
				appIds = installedApps.map { it.appId },
				selection = emptyList(),
				mode = when (viewModel.category) {
					Category.CLASS -> AppItemView.AppMode.CLASS
					Category.RECESS -> AppItemView.AppMode.RECESS
				},
				appMetaService = appMetaService
		)
		// Must be assigned before the next lines, which read titleResId and submitLabelResId
		// through binding.viewModel.
		binding.viewModel = viewModel
		binding.title.text = getString(
				R.string.onboarding_all_apps_title, getString(binding.viewModel.titleResId()))
		binding.button.text = getString(binding.viewModel.submitLabelResId())
		binding.button.setOnClickListener(
				NextButtonListener(binding, this))
		binding.gridView.adapter = adapter
		binding.gridView.onItemClickListener = AppItemClickListener(binding, this)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
