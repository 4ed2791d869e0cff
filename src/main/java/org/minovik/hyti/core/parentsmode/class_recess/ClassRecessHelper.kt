/*
 * Shows recommended apps as RecyclerView rows with an icon, a title, a developer, a description
 * and an install button. The adapter gets its injected AppInfoRepository in init and hands it,
 * with the entries and callback, to each AppViewHolder it creates. Binding fills a row from the
 * entry at its position and routes install taps to ClassRecessCallback.onItemSelected with that
 * entry's id.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.jetbrains.anko.find

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.model.App2

class ClassRecessHelper(
    private val entries: List<App2>,
    private val installAppCallback: ClassRecessCallback
) : RecyclerView.Adapter<ClassRecessHelper.AppViewHolder>() {

    init {
        // Injection runs at construction, so appMetaService is set before onCreateViewHolder reads
        // it. Reading it before injection would throw UninitializedPropertyAccessException.
        App.COMPONENT.injectClassRecessHelper(this)
    }

    @Inject
    lateinit var appMetaService: AppInfoRepository

    class AppViewHolder(
        private val context: Context,
        private val entries: List<App2>,
        private val installAppCallback: ClassRecessCallback,
        private val appMetaService: AppInfoRepository,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * The child views are found once per holder and reused each time the row is rebound.
         */
        private val appIcon: ImageView = itemView.find(R.id.appIcon)
        private val appTitle: TextView = itemView.find(R.id.appTitle)
        private val appDeveloper: TextView = itemView.find(R.id.appDeveloper)
        private val appDescription: TextView = itemView.find(R.id.appDescription)
        private val installButton: TextView = itemView.find(R.id.buttonInstall)

        fun bind(entries: List<App2>, position: Int) {
            // With an empty list nothing is bound and the row keeps whatever it showed before.
            if (entries.isNotEmpty()) {
                val entry = entries[position]
                appMetaService.loadIcon(entry.id, appIcon)
                appTitle.text = entry.label
                appDeveloper.text = entry.developer
                appDescription.text = entry.description
                // Each bind replaces the listener, so a recycled row reports the id of the entry
                // it now shows, not its previous one.
                installButton.setOnClickListener { installAppCallback.onItemSelected(entry.id) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_parentsmode_install_recommended_apps_item, parent, false)
        return AppViewHolder(parent.context, entries, installAppCallback, appMetaService, view)
    }

    override fun getItemCount(): Int {
        return entries.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(entries, position)
    }
}
