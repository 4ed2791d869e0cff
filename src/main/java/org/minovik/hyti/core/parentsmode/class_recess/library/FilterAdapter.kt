/*
 * Shows the active library filters as tappable rows, and tapping a row removes that filter. A tap
 * takes the pair out of the adapter's own list and animates its removal, then tells the view model
 * to drop the matching filter and calls commit. setFilters replaces the whole list at once, so the
 * rows only change through a full reset or through single removals on tap.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

import org.jetbrains.anko.find

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R

class FilterAdapter(private val libraryViewModel: LibraryViewModel) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

  /**
   * Each pair holds a filter kind and its label. The label is both shown on the row and passed
   * back to the view model when the row is removed.
   */
  private var filters = mutableListOf<Pair<FilterType, String>>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createFilterHolder(parent, viewType)

  override fun onBindViewHolder(holder: FilterViewHolder, position: Int) = bindFilter(holder, position)

  override fun getItemCount() = filters.size

  fun createFilterHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_library_filter, parent, false)
    return FilterViewHolder(view)
  }

  fun bindFilter(holder: FilterViewHolder, position: Int) {
    holder.setLabel(filters[position].second)

    // The position is read when the row is tapped; the range change below rebinds the later rows so
    // they show the shortened list.
    holder.itemView.setOnClickListener { _ ->
      val currentPosition = holder.adapterPosition
      // adapterPosition is NO_POSITION while the row is being removed or a layout is pending.
      // Returning early keeps removeAt from getting -1, for example on a quick double tap.
      if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
      val filter = filters.removeAt(currentPosition)

      notifyItemRemoved(currentPosition)
      notifyItemRangeChanged(currentPosition, filters.size)

      // An age filter is cleared as a whole and its label is ignored. The other two kinds pass the
      // label so that only that one value is dropped.
      when (filter.first) {
        FilterType.AGE -> libraryViewModel.clearAgeFilter()
        FilterType.PAID_FREE -> libraryViewModel.removePaidFreeFilter(filter.second)
        FilterType.CATEGORY -> libraryViewModel.removeCategoryFilter(filter.second)
      }

      libraryViewModel.commit()
    }
  }

  fun setFilters(newFilters: List<Pair<FilterType, String>>) {
    // toMutableList makes a new list, so later removals on tap never change the caller's list.
    this.filters = newFilters.toMutableList()
    notifyDataSetChanged()
  }

  class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val labelView: TextView = itemView.find(R.id.filterLabel)

    fun setLabel(label: String) {
      labelView.text = label
    }
  }
}
