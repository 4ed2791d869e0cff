/*
 * Shows recommended apps in a RecyclerView, one row per AppItem, and can start an install through
 * the shared view model. Each row loads its icon, title, developer and description through the
 * view model's app info repository. Both select buttons are always hidden, and the install button
 * is visible only for apps that are not yet installed. A tap on install calls the installer
 * service and then emits a RecommendationChangedEvent on the view model's subject. removeApp drops
 * a row by app id and notifies the RecyclerView.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R

class RecommendationsAdapter(private var activity: Activity,
                             private var entries: List<AppItem>,
                             private val viewModel: AutoSelectAppsViewModel
) : RecyclerView.Adapter<RecommendationsAdapter.RecommendationViewHolder>() {
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendationViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val view = layoutInflater
      .inflate(R.layout.fragment_autoselectapps_3_recommendations_item, parent, false)
    return RecommendationViewHolder(activity, viewModel, view)
  }
  
  override fun getItemCount(): Int {
    return entries.size
  }
  
  override fun onBindViewHolder(holder: RecommendationViewHolder, position: Int) {
    holder.bind(entries, position)
  }
  
  /**
   * Finds the first entry whose app id matches, so an unknown id changes nothing. A match is
   * replaced by a new list without that entry, and the rows from that index onward are marked
   * changed so they rebind at their new positions.
   */
  fun removeApp(appId: String) {
    val index = entries.indexOfFirst { it.app.id == appId }
    if (index != -1) {
      entries = entries.minus(entries[index])
      notifyItemRemoved(index)
      notifyItemRangeChanged(index, entries.size)
    }
  }
  
  class RecommendationViewHolder(val activity: Activity,
                                 val viewModel: AutoSelectAppsViewModel,
                                 itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    private val appIcon: ImageView = itemView.findViewById(R.id.appIcon)!!
    private val appTitle: TextView = itemView.findViewById(R.id.appTitle)!!
    private val appDeveloper: TextView = itemView.findViewById(R.id.appDeveloper)!!
    private val appDescription: TextView = itemView.findViewById(R.id.appDescription)!!
    private val selectedButton: Button = itemView.findViewById(R.id.buttonSelectChecked)!!
    private val unselectedButton: Button = itemView.findViewById(R.id.buttonSelectUnchecked)!!
    private val installButton: Button = itemView.findViewById(R.id.buttonInstall)!!
    
    fun bind(entries: List<AppItem>, position: Int) {
      // bind reads entries[position] directly, so the empty check keeps an empty list from being
      // indexed.
      if (entries.isNotEmpty()) {
        val item = entries[position]

        viewModel.appMetaService.loadIcon(item.app.id, appIcon)
        appTitle.text = item.app.label
        appDeveloper.text = item.app.developer
        appDescription.text = item.app.description

        selectedButton.visibility = View.GONE
        unselectedButton.visibility = View.GONE

        // INVISIBLE keeps the button's space in the row, so installed and uninstalled rows keep
        // the same layout.
        if (viewModel.appMetaService.isInstalled(item.app.id)) {
          installButton.visibility = View.INVISIBLE
          installButton.isEnabled = false

        } else {
          installButton.visibility = View.VISIBLE
          installButton.isEnabled = true

          // The listener captures this item's id, and the change event is emitted right after
          // installAndMark is called.
          installButton.setOnClickListener {
            viewModel.appInstallerService.installAndMark(activity, item.app.id)
            viewModel.recommendationSubject.onNext(AutoSelectAppsViewModel.RecommendationChangedEvent(item.app.id))
          }
        }
      }
    }
    
  }
  
}
