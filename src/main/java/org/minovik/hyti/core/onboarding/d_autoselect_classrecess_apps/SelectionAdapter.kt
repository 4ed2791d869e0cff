/*
 * Shows a RecyclerView list of recommended apps, headed by an explanation card the user can
 * dismiss. The items list keeps the header at index 0, followed by AppItem rows. Each view type is
 * a layout resource id, and onCreateViewHolder maps that id back to a holder. Binding an app row
 * fills in its text and icon and wires two toggle buttons. Each toggle flips isSelected and pushes
 * a SelectionChangedEvent to the view model's selectionSubject. The first five app binds select
 * their row automatically.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind

class SelectionAdapter(apps: List<AppItem>, private val viewModel: AutoSelectAppsViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Counts app binds over the adapter's lifetime, including a recycled row being bound again;
   * binds made while it is 0 to 4 pass shouldCheck as true.
   */
  private var shownCount = 0

  /**
   * The header goes in first, so app positions are offset by one until the card is dismissed.
   */
  private val items = ArrayList<AutoSelectItem>().apply {
    add(NoOpAutoSelectListener())
    addAll(apps)
  }

  /**
   * The returned layout id doubles as the view type; for the header, ActivityKind.CLASS picks the
   * class card and every other kind picks the recess card.
   */
  override fun getItemViewType(position: Int) = when (items[position]) {
    is NoOpAutoSelectListener -> {
      when (viewModel.appType) {
        ActivityKind.CLASS -> R.layout.layout_class_recommendation_explanation_card
        else -> R.layout.layout_recess_recommendation_explanation_card
      }
    }
    is AppItem -> R.layout.fragment_autoselectapps_3_recommendations_item
    else -> throw IllegalArgumentException("Unknown type at position $position")
  }

  /**
   * Only the layout ids returned by getItemViewType are accepted here; anything else throws.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
    R.layout.fragment_autoselectapps_3_recommendations_item ->
      LayoutInflater.from(parent.context).inflate(
          viewType,
          parent,
          false).let {
        AppViewHolder(
            parent.context,
            viewModel, it)
      }
    R.layout.layout_class_recommendation_explanation_card, R.layout.layout_recess_recommendation_explanation_card ->
      LayoutInflater.from(parent.context).inflate(
          viewType,
          parent,
          false).let(
          { ExplanationViewHolder(parent.context, it) })
    else -> throw IllegalArgumentException("Unknown view type: $viewType")
  }

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is AppViewHolder) {
      // For example, after four app binds shownCount is 4, so the fifth bind is checked; at the
      // sixth it is 5 and the row is left as is.
      val shouldCheck = shownCount < 5
      holder.bind(items, position, shouldCheck)
      shownCount++
    } else {
      if (holder is ExplanationViewHolder) {
        holder.bindExplanation(viewModel.queryRecessLimit(),
            View.OnClickListener {
              // Removing index 0 and notifying shifts every app up one position, so apps then
              // start at position 0.
              items.removeAt(0)
              notifyItemRemoved(0)
            }
        )
      }
    }
  }

  class AppViewHolder(private val context: Context, val viewModel: AutoSelectAppsViewModel, itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.appIcon)!!
    private val titleView: TextView = itemView.findViewById(R.id.appTitle)!!
    private val developerView: TextView = itemView.findViewById(R.id.appDeveloper)!!
    private val descriptionView: TextView = itemView.findViewById(R.id.appDescription)!!
    private val selectedButton: Button = itemView.findViewById(R.id.buttonSelectChecked)!!
    private val unselectedButton: Button = itemView.findViewById(R.id.buttonSelectUnchecked)!!

    fun bind(items: MutableList<AutoSelectItem>, position: Int, shouldCheck: Boolean) {
      if (!items.isEmpty()) {
        // The cast relies on onBindViewHolder sending only AppViewHolder binds here, and
        // AppViewHolder only exists for AppItem positions.
        val item = items[position] as AppItem
        viewModel.appMetaService.loadIcon(item.app.id, iconView)
        titleView.text = item.app.label
        developerView.text = item.app.developer
        descriptionView.text = item.app.description

        updateButtons(item)

        // Tapping the visible "selected" button deselects the item, swaps the visible button and
        // reports the new state to the view model.
        selectedButton.setOnClickListener((object : View.OnClickListener {
          override fun onClick(v: View) {
            item.isSelected = false
            updateButtons(item)
            viewModel.selectionSubject.onNext(AutoSelectAppsViewModel.SelectionChangedEvent(item.app.id, item.isSelected))
          }
        }))
        // The opposite button selects the item and reports true in the same way.
        unselectedButton.setOnClickListener((object : View.OnClickListener {
          override fun onClick(v: View) {
            item.isSelected = true
            updateButtons(item)
            viewModel.selectionSubject.onNext(AutoSelectAppsViewModel.SelectionChangedEvent(item.app.id, item.isSelected))
          }
        }))

        if (shouldCheck) {
          // performClick runs the listener set just above, so the auto-selection updates the
          // buttons and emits an event exactly as a user tap would.
          unselectedButton.performClick()
        }
      }
    }

    private fun updateButtons(item: AppItem) {
      // Exactly one of the two buttons is visible at a time; INVISIBLE keeps the hidden one's
      // layout space.
      selectedButton.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
      unselectedButton.visibility = if (!item.isSelected) View.VISIBLE else View.INVISIBLE
    }
  }

  class ExplanationViewHolder(private val context: Context, itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    private val gotItButton: TextView = itemView.findViewById(R.id.gotItButton)!!
    private val subtitleView: TextView = itemView.findViewById(R.id.recommendationLine2)!!

    fun bindExplanation(recessLimit: Int, listener: View.OnClickListener) {
      gotItButton.setOnClickListener(listener)
      // The recess limit from queryRecessLimit is formatted into the subtitle string resource.
      subtitleView.text = context.getString(R.string.autoselectapps_recommendations_line_2, recessLimit)
    }
  }
}
