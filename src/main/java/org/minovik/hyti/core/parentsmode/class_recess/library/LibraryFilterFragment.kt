/*
 * Builds the filter editing screen: a toolbar with a close icon, a list of three fixed sections
 * (age, paid/free and category), and an Apply button that hands off to
 * LibraryActivity.applyFilters. The view model is scoped to the activity, so this screen shares
 * filter state with the rest of the library, and revertPendingFilters runs on each creation before
 * any section binds. Each section holder first sets its controls from the view model, then
 * subscribes to RxBinding change streams that write the user's choices back. The host must be an
 * AppCompatActivity, and for Apply a LibraryActivity.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

import org.jetbrains.anko.find

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.checkedChanges
import io.reactivex.functions.Consumer
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.model.App2

class LibraryFilterFragment : BaseFragment() {

  private lateinit var viewModel: LibraryViewModel

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
      inflater.inflate(R.layout.fragment_library_filters, container, false)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // ViewModelProviders.of(activity) returns the same instance for the whole activity, so the
    // edits made here are visible to LibraryActivity.
    viewModel = ViewModelProviders.of(activity!!).get(LibraryViewModel::class.java)
    // This is called before the adapter is created, so the sections bind against whatever state
    // this call leaves.
    viewModel.revertPendingFilters()

    val activity = activity!! as AppCompatActivity
    // The toolbar from this fragment's layout becomes the activity's action bar, and the close
    // icon stands in for the up arrow.
    activity.setSupportActionBar(view!!.find(R.id.filtersToolbar))

    val actionBar = activity.supportActionBar
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
      actionBar.title = getString(R.string.all_filter)
    }

    with(view!!.find<RecyclerView>(R.id.filtersRecyclerView)) {
      layoutManager = LinearLayoutManager(this@LibraryFilterFragment.activity!!)
      adapter = FilterSectionAdapter(viewModel)
    }

    view!!.find<TextView>(R.id.buttonApply).setOnClickListener {
      (this@LibraryFilterFragment.activity!! as LibraryActivity).applyFilters()
    }
  }


  class FilterSectionAdapter(private val viewModel: LibraryViewModel) : RecyclerView.Adapter<FilterSectionAdapter.FilterSectionHolder>() {

    /**
     * The layout ids double as view types. getItemViewType returns the id and createSectionHolder
     * inflates it directly; for example, position 1 gives layout_free_paid_filters, which gives a
     * PaidFreeFilterHolder.
     */
    private val layoutIds = listOf(
        R.layout.layout_age_filters,
        R.layout.layout_free_paid_filters,
        R.layout.layout_category_filters)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createSectionHolder(parent, viewType)

    override fun onBindViewHolder(holder: FilterSectionHolder, position: Int) = bindSectionHolder(holder, position)

    override fun getItemViewType(position: Int): Int {
      return layoutIds[position]
    }

    override fun getItemCount() = layoutIds.size

    fun createSectionHolder(parent: ViewGroup, viewType: Int): FilterSectionHolder {
      val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

      return when (viewType) {
        R.layout.layout_age_filters -> AgeFilterHolder(view)
        R.layout.layout_free_paid_filters -> PaidFreeFilterHolder(view)
        R.layout.layout_category_filters -> CategoryFilterHolder(view)
        else -> throw IllegalArgumentException("Don't know view type")
      }
    }

    /**
     * The position is not used, because each holder reads what it needs from the view model.
     */
    fun bindSectionHolder(holder: FilterSectionHolder, position: Int) = holder.bind(viewModel)

    abstract class FilterSectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      abstract fun bind(viewModel: LibraryViewModel)
    }

    class AgeFilterHolder(itemView: View) : FilterSectionHolder(itemView) {
      private val ageGroup: RadioGroup = itemView.find(R.id.ageRadioGroup)

      override fun bind(viewModel: LibraryViewModel) {
        // Unlike the checkbox sections, this stream does not skip its initial value. It emits the
        // checked id when subscribed, so pendingAgeFilterId is set to the current selection at
        // once.
        ageGroup.check(viewModel.currentAgeFilterId)

        ageGroup.checkedChanges()
            .subscribe(AgeSelectionListener(viewModel))
      }

      private class AgeSelectionListener(private val model: LibraryViewModel) : Consumer<Int> {
        override fun accept(t: Int) {
          onAgeSelected(t)
        }

        private fun onAgeSelected(age: Int) {
          // Only the pending value changes here; applying it is left to the Apply button.
          model.pendingAgeFilterId = age
        }
      }
    }

    class PaidFreeFilterHolder(itemView: View) : FilterSectionHolder(itemView) {
      override fun bind(viewModel: LibraryViewModel) {
        // The layout root must be a LinearLayout whose direct children are the checkboxes; any
        // child that is not a CheckBox is skipped.
        val group = itemView as LinearLayout

        for (i in 0..(group.childCount - 1)) {
          val child = group.getChildAt(i)
          if (child is CheckBox) {
            // The label is parsed into a business model to match against the applied filters, but
            // a toggle passes the raw label text to the view model.
            val businessModel = App2.parseBusinessModel(child.text.toString())
            child.isChecked = viewModel.appliedPaidFreeFilters.contains(businessModel)

            // Only react to toggles, not to the state set above
            with(child.checkedChanges()) {
              this.skipInitialValue().subscribe(PaidFreeToggleListener(child, viewModel))
            }
          }
        }
      }

      private class PaidFreeToggleListener(private val view: View, private val model: LibraryViewModel) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
          onPaidFreeToggled(t)
        }

        private fun onPaidFreeToggled(checked: Boolean) {
          if (checked) {
            // The checkbox label is sent as written, not the parsed business model.
            model.addPaidFreeFilter((view as CheckBox).text.toString())
          } else {
            model.removePaidFreeFilter((view as CheckBox).text.toString())
          }
        }
      }
    }

    class CategoryFilterHolder(itemView: View) : FilterSectionHolder(itemView) {
      override fun bind(viewModel: LibraryViewModel) {
        val group = itemView as LinearLayout

        for (i in 0..(group.childCount - 1)) {
          val child = group.getChildAt(i)
          if (child is CheckBox) {
            // Categories are matched by their raw label text, the same string that a toggle adds
            // or removes.
            child.isChecked = viewModel.appliedCategories.contains(child.text.toString())

            // Only react to toggles, not to the state set above
            with(child.checkedChanges()) {
              this.skipInitialValue().subscribe(CategoryToggleListener(child, viewModel))
            }
          }
        }
      }

      private class CategoryToggleListener(private val view: View, private val model: LibraryViewModel) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
          onCategoryToggled(t)
        }

        private fun onCategoryToggled(checked: Boolean) {
          if (checked) {
            model.addCategoryFilter((view as CheckBox).text.toString())
          } else {
            model.removeCategoryFilter((view as CheckBox).text.toString())
          }
        }
      }
    }
  }
}
