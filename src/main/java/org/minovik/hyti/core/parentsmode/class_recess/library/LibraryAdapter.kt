/*
 * Lists App2 entries as install cards. Each card loads its icon through the injected repository,
 * fills in its text fields, and on an install tap records the app with the view model and then
 * opens the app's store link. The repository is injected in init and handed to every holder when
 * it is created, and setEntries swaps the list and rebinds all rows.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

import org.jetbrains.anko.find

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.model.App2

class LibraryAdapter(private var entries: List<App2>,
                     private val viewModel: LibraryViewModel) : RecyclerView.Adapter<LibraryAdapter.AppViewHolder>() {

  /**
   * This lateinit field is read in createEntryHolder, so injection in init must run first. Reading
   * it earlier would throw UninitializedPropertyAccessException.
   */
  @Inject
  internal lateinit var appMetaService: AppInfoRepository

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createEntryHolder(parent, viewType)

  override fun onBindViewHolder(holder: AppViewHolder, position: Int) = bindEntryHolder(holder, position)

  override fun getItemCount() = entries.size

  init {
    App.COMPONENT.injectLibraryFragment(this)
  }

  fun createEntryHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_app_installation_card, parent, false)
    // The holder keeps the parent's context so that its click listener can start the store
    // activity.
    return AppViewHolder(parent.context, appMetaService, view, viewModel)
  }

  fun bindEntryHolder(holder: AppViewHolder, position: Int) = holder.bindEntry(entries[position])

  fun setEntries(newEntries: List<App2>) {
    // The list is stored by reference and not copied.
    entries = newEntries
    notifyDataSetChanged()
  }


  class AppViewHolder(private val context: Context,
                      private val appMetaService: AppInfoRepository,
                      itemView: View,
                      private val viewModel: LibraryViewModel) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.find(R.id.appIcon)
    private val titleView: TextView = itemView.find(R.id.appTitle)
    private val developerView: TextView = itemView.find(R.id.appDeveloper)
    private val descriptionView: TextView = itemView.find(R.id.appDescription)
    private val installButton: Button = itemView.find(R.id.buttonInstall)

    /**
     * Holders are reused, so every bind sets all fields and a fresh click listener that captures
     * this entry. A recycled card then never acts for the app it showed before.
     */
    fun bindEntry(entry: App2) {
      appMetaService.loadIcon(entry.id, iconView)

      titleView.text = entry.label
      developerView.text = entry.developer
      descriptionView.text = entry.description

      // Reset on every bind, so the button is always shown and enabled whatever state the reused
      // view was left in.
      installButton.visibility = View.VISIBLE
      installButton.isEnabled = true
      installButton.setOnClickListener {
        // The app is recorded with the view model before the ACTION_VIEW intent is started.
        viewModel.addLibraryApp(entry)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(entry.playStoreLink)))
      }
    }
  }

}
