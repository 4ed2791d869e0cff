/*
 * Backs a list of selectable app rows, one AppItemView per app id, marked as selected when the id
 * is in selection. getView reuses views through a ViewHolder kept in the view's tag. Installed
 * apps get their icon and label at once from the device. For other apps the icon is loaded by id,
 * and the label comes from an Rx subscription whose Disposable the holder keeps so the next bind
 * can cancel it.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.minovik.hyti.R

import org.jetbrains.anko.find

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import io.reactivex.disposables.Disposable
import org.minovik.hyti.core.parentsmode.class_recess.ui.AppItemView
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.usage2.InstalledApp

class SelectableClassRecessAppsAdapter(
    private val context: Context,
    private val appIds: List<String>,
    private val selection: Collection<String>,
    private val mode: AppItemView.AppMode,
    private val appMetaService: AppInfoRepository
) : BaseAdapter() {

    internal class ViewHolder(val selectableAppView: AppItemView) {
        var labelFetch: Disposable? = null
    }

    override fun getCount(): Int {
        return appIds.size
    }

    override fun getItem(position: Int): Any? {
        // Rows are not backed by item objects: getItem always returns null and getItemId always
        // returns 0.
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var view = view
        val holder: ViewHolder
        // A new view stores its holder as the tag; a recycled view gets the holder back from that
        // tag.
        if (view == null) {
            val appView = AppItemView(parent.context)
            holder = ViewHolder(appView)
            appView.tag = holder
            view = appView
        } else {
            holder = view.tag as ViewHolder
        }
        val appId = appIds[position]

        holder.selectableAppView.mode = mode
        // The selection state is pushed to the view twice, once through isSelected and once
        // through applySelection.
        holder.selectableAppView.isSelected = selection.contains(appId)
        holder.selectableAppView.applySelection(selection.contains(appId))
        // A recycled view drops the label still on its way for the row it showed before.
        holder.labelFetch?.dispose()

        if (appMetaService.isInstalled(appId)) {
            // For an installed app, the icon and label are read synchronously, and no label
            // subscription is started.
            val installedApp = InstalledApp(context, appId)
            holder.selectableAppView.icon = installedApp.icon
            holder.selectableAppView.name = installedApp.label
        } else {
            val icon = holder.selectableAppView.find<ImageView>(R.id.appIcon)
            appMetaService.loadIcon(appId, icon)

            // The label arrives through the subscription; any error shows the unknown-app name
            // instead. Until then the row shows no name.
            holder.selectableAppView.name = ""
            holder.labelFetch = appMetaService.fetchLabel(appId)
                .subscribe(AppNameConsumer(holder), UnknownAppNameConsumer(holder))
        }

        return view
    }

    /**
     * Calls [AppItemView.applySelection] with its default argument and returns its result.
     */
    fun canSelectView(view: View): Boolean {
        // The cast throws ClassCastException for any view that getView did not create.
        val selectableAppView = view as AppItemView
        return selectableAppView.applySelection()
    }
}
