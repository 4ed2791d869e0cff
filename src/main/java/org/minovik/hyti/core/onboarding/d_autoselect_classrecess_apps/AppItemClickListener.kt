/*
 * Toggles the clicked app in the view model's selectedPackages, then re-reads the button label
 * from the view model and signals the view model's subject.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.view.View
import android.widget.AdapterView
import org.minovik.hyti.databinding.AllAppsBinding

/**
 * Handles selection toggling of the grid items.
 */
internal class AppItemClickListener(
		private val binding: AllAppsBinding,
		private val fragment: AllAppsSelectionFragment
) : AdapterView.OnItemClickListener {
	override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
		// The adapter's answer is taken as the cell's new state: true adds the app id at this
		// position and false removes it.
		val isNowSelected = fragment.adapter.canSelectView(view)

		if (isNowSelected) binding.viewModel.selectedPackages.add(fragment.installedApps[position].appId)
		else if (!isNowSelected) binding.viewModel.selectedPackages.remove(fragment.installedApps[position].appId)
		binding.button.text = fragment.getString(binding.viewModel.submitLabelResId())

		binding.viewModel.subject.onNext(Unit)
	}
}
