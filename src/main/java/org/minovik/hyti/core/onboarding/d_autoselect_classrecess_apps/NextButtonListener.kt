/*
 * Moves onboarding past the app selection: saves the view model's selections, tracks a next event
 * for the class category only, and asks the hosting activity to proceed.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.view.View
import es.dmoral.toasty.Toasty
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel.Category.CLASS
import org.minovik.hyti.core.parentsmode.class_recess.NavigationInterface
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.databinding.AllAppsBinding

/**
 * Handles clicks on the next button of the app selection screen.
 */
internal class NextButtonListener(
		private val binding: AllAppsBinding,
		private val fragment: AllAppsSelectionFragment
) : View.OnClickListener {

	override fun onClick(v: View?) {

		// Class apps need at least one selected app before proceeding
		if (binding.viewModel.category == CLASS && binding.viewModel.selectedPackages.isEmpty()) {
			Toasty.info(fragment.context!!, fragment.getString(R.string.autoselectapps_no_class_apps_toast)).show()
			return
		}

		// Saving happens before navigation, so the choice is stored before the next screen opens.
		// An empty recess selection is saved as well.
		binding.viewModel.saveSelections()

		if (binding.viewModel.category == CLASS)
			fragment.tracker().trackScreen(
					fragment.activity!!, AnalyticsEvent.ONBOARDING_315_SELECT_CLASS_APPS_NEXT)
		// The cast throws ClassCastException if the hosting activity does not implement
		// NavigationInterface.
		val navigationDelegate = fragment.activity as NavigationInterface
		navigationDelegate.proceed()
	}
}
