/*
 * Shows the current kid's recommended apps in a list that stays hidden while empty, and installs
 * an app when its button is tapped. onActivityCreated injects the installer, takes the
 * activity-scoped view model and wires a ClassRecessHelper to its app list. refresh reloads the
 * apps, redraws the list and sets visibility, and both onResume and updateAppType call it. Taps
 * come back through ClassRecessCallback.onItemSelected.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.jetbrains.anko.find

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.playinstall.AppInstaller

class ClassRecessDialog : Fragment(), ClassRecessCallback {

    @Inject
    lateinit var appInstallerService: AppInstaller

    private lateinit var viewModel: InstallRecommendedAppsViewModel
    private lateinit var adapter: ClassRecessHelper
    private var listener: RecommendedAppsListener? = null

    interface RecommendedAppsListener {
        fun onInstallCompleted()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_parentsmode_install_recommended_apps, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the hosting context. If the chosen host does
        // not implement RecommendedAppsListener, listener stays null and install completions go
        // unreported.
        val host = parentFragment ?: context
        if (host is RecommendedAppsListener) {
            listener = host
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        App.COMPONENT.injectClassRecessDialog(this)

        // Scoping to the activity means fragments of the same activity get the same view model
        // instance, and so share its mode and app list.
        viewModel = ViewModelProviders.of(activity!!).get(InstallRecommendedAppsViewModel::class.java)

        val description: TextView = view!!.find(R.id.description)

        description.text = getString(R.string.parentsmode_install_recommended_apps_description, viewModel.currentKid.name)

        adapter = ClassRecessHelper(viewModel.apps, this)
        val manager = LinearLayoutManager(context)

        val recyclerView: RecyclerView = view!!.find(R.id.recyclerView)

        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter

        // The view starts hidden, and refresh in onResume shows it only if the view model has at
        // least one app.
        view?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onItemSelected(id: String) {
        // The steps run in order: install and mark the app, update the view model, then tell the
        // listener.
        appInstallerService.installAndMark(activity!!, id, NavigationTarget.PARENTS_MODE, ActivityKind.CLASS, true)
        viewModel.installApp(id)
        listener?.onInstallCompleted()
    }

    fun updateAppType(appType: ActivityKind) {
        // If this runs before onActivityCreated has set viewModel, reading it throws. The catch
        // turns such an early call into a no-op, so the mode is not stored.
        try {
            viewModel.mode = appType
            refresh()
        } catch (e: UninitializedPropertyAccessException) { }
    }

    private fun refresh() {
        viewModel.reloadApps()
        adapter.notifyDataSetChanged()
        view?.visibility = if (viewModel.apps.size > 0) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
