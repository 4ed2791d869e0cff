/*
 * Hosts the settings list. Once the activity exists, it creates a fragment-scoped
 * UserSettingsViewModel, builds a SettingsContract adapter on it, and sets up a RecyclerView with
 * a linear layout and divider lines. The adapter uses the fragment's view model instance, so every
 * toggle edits and saves one preferences copy.
 */
package org.minovik.hyti.core.parentsmode.settings

import org.jetbrains.anko.find

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment

/**
 * Fragment holding list of user setting options
 */
class UserSettingsFragment : BaseFragment() {
    private lateinit var viewModel: UserSettingsViewModel
    private lateinit var adapter: SettingsContract

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The manager is kept in a local because its orientation also sets the direction of the
        // dividers below.
        val manager = LinearLayoutManager(requireActivity())

        // Initialize ViewModel and Adapter
        viewModel = ViewModelProviders.of(this)[UserSettingsViewModel::class.java]
        // The view model is scoped to this fragment, and the adapter receives that same instance.
        adapter = SettingsContract(requireActivity(), viewModel)

        // Set the RecyclerView properties up
        view!!.find<RecyclerView>(R.id.recyclerViewSettings)
            .layoutManager = manager

        // view!! relies on onCreateView having returned the inflated layout, which has happened by
        // the time onActivityCreated runs.
        view!!.find<RecyclerView>(R.id.recyclerViewSettings)
            .adapter = adapter
        view!!.find<RecyclerView>(R.id.recyclerViewSettings)
            .addItemDecoration(DividerItemDecoration(
                view!!.find<RecyclerView>(R.id.recyclerViewSettings).context,
                manager.orientation))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
