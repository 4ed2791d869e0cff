/*
 * Binds each KidAppSelection to an AppItemView styled for the view model's current mode. A tap
 * either replaces the entry with the one toggleActive returns and rebinds that row, or, when
 * installed is false, asks the installer service to open the app's store page.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.jetbrains.anko.find

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.class_recess.ui.AppItemView
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection

/**
 * Grid of the kid's class or recess apps. A tap on an installed app switches its selection on or
 * off; a tap on an app that is not installed opens its store page.
 */
class ClassRecessAdapter(
    private val activity: Activity,
    private val entries: MutableList<KidAppSelection>,
    private val viewModel: ClassRecessViewModel,
    private val installed: Boolean = true
) : RecyclerView.Adapter<ClassRecessAdapter.AppViewHolder>() {

    class AppViewHolder(val appView: AppItemView) : RecyclerView.ViewHolder(appView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AppViewHolder(AppItemView(parent.context))

    override fun getItemCount() = entries.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val entry = entries[position]
        holder.appView.mode = when (viewModel.mode) {
            ClassRecessViewModel.Mode.CLASS -> AppItemView.AppMode.CLASS
            ClassRecessViewModel.Mode.RECESS -> AppItemView.AppMode.RECESS
        }
        holder.appView.applySelection(entry.active)
        // An empty stored label falls back to the label appMetaService gives for appId.
        holder.appView.name = if (entry.label.isNotEmpty()) entry.label else viewModel.appMetaService.getAppLabel(entry.appId)
        viewModel.appMetaService.loadIcon(entry.appId, holder.appView.find<ImageView>(R.id.appIcon))
        holder.appView.setOnClickListener {
            // The position is read at click time rather than captured at bind, so rows that move
            // after binding still reach the right entry. NO_POSITION means the row is being
            // removed or is not yet laid out, and the tap is then ignored.
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            if (installed) {
                entries[index] = viewModel.toggleActive(entries[index])
                notifyItemChanged(index)
            } else {
                viewModel.appInstallerService.tryOpenPlayStore(activity, entries[index].appId)
            }
        }
    }
}
