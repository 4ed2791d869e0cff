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
		val isNowSelected = fragment.adapter.toggleSelection(view)

		// Position indexes installedApps, which shares its order with the adapter's packageNames.
		if (isNowSelected) binding.viewModel.selectedApps.add(fragment.installedApps[position].packageName)
		else if (!isNowSelected) binding.viewModel.selectedApps.remove(fragment.installedApps[position].packageName)
		// Refreshed on every toggle because the button label depends on the current selection.
		binding.buttonNext.text = fragment.getString(binding.viewModel.nextButtonTextRes)

		// Signals subscribers that the selection changed, after the set has been updated.
		binding.viewModel.selectionRelay.accept(Unit)
	}
}
