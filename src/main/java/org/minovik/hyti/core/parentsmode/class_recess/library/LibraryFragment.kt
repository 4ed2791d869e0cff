/*
 * Shows a library screen with a toolbar, a horizontal row of filter chips and a vertical list,
 * both fed from a LibraryViewModel shared at activity scope. onActivityCreated sets the toolbar
 * title and both adapters once the view exists. onResume subscribes to the view model's library
 * stream and onPause clears that subscription, so updates arrive only while the fragment is
 * resumed. Each emission replaces the list entries, rebuilds the chips and hides the chip row when
 * there are none. The subscription container is recreated if it was disposed, because onDestroy
 * disposes it.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

import org.jetbrains.anko.find

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.annotation.DimenRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind

class LibraryFragment : BaseFragment() {

  private lateinit var viewModel: LibraryViewModel
  private var disposables = CompositeDisposable()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_library, container, false)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    val activity = activity!!
    // Scoping to the activity means fragments of the same activity get the same view model
    // instance.
    viewModel = ViewModelProviders.of(activity)
      .get(LibraryViewModel::class.java)

    val hostActivity = this.activity!! as AppCompatActivity
    hostActivity.setSupportActionBar(view!!.find<Toolbar>(R.id.libraryToolbar))
    hostActivity.supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      // The title's category comes from appType, and any kind other than CLASS or RECESS throws,
      // so this screen only works for those two.
      val categoryRes = when (viewModel.appType) {
        ActivityKind.CLASS -> R.string.all_class
        ActivityKind.RECESS -> R.string.all_recess
        else -> throw IllegalArgumentException("Only support ActivityKind.CLASS and ActivityKind.RECESS")
      }
      title = getString(R.string.library_title, getString(categoryRes))
    }

    view!!.find<RecyclerView>(R.id.filterRecyclerView).apply {
      layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
      adapter = FilterAdapter(viewModel)
      // Each chip gets right padding equal to the filter_offset dimension.
      addItemDecoration(SpacingDecoration(activity, R.dimen.filter_offset))
    }

    view!!.find<RecyclerView>(R.id.libraryRecyclerView).apply {
      layoutManager = LinearLayoutManager(activity)
      // The list starts empty, and rows arrive through setEntries once the subscription in
      // bindViewModel emits.
      adapter = LibraryAdapter(emptyList(), viewModel)
    }
  }

  override fun onResume() {
    super.onResume()
    bindViewModel()
  }

  override fun onPause() {
    // clear() drops the subscription but keeps the container usable, so onResume can add to it
    // again.
    clearSubscriptions()
    super.onPause()
  }

  override fun onDestroy() {
    // dispose() makes the container reject later additions, which is why bindViewModel checks
    // isDisposed.
    disposables.dispose()
    super.onDestroy()
  }

  private fun bindViewModel() {
    // A disposed composite cannot accept new subscriptions, so start a fresh one
    if (disposables.isDisposed) {
      disposables = CompositeDisposable()
    }
    // Work runs on the io scheduler and results are delivered on the main thread, where the
    // adapters and views are updated.
    disposables.add(viewModel.getLibraryUiModels()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { model ->
        (view!!
          .find<RecyclerView>(R.id.libraryRecyclerView)
          .adapter as LibraryAdapter).setEntries(model.libraryItems)

        // Chips are rebuilt on every emission, so the filter row follows the latest model.
        val chips = viewModel.buildFilterChips(context)
        (view!!
          .find<RecyclerView>(R.id.filterRecyclerView)
          .adapter as FilterAdapter).setFilters(chips)

        // An empty chip list sets the filter row to GONE so it takes no space.
        view!!
          .find<RecyclerView>(R.id.filterRecyclerView)
          ?.visibility = if (chips.isEmpty()) View.GONE else View.VISIBLE
      })
  }

  private fun clearSubscriptions() {
    disposables.clear()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.menu_library, menu)
  }

  // Adds horizontal spacing after each filter item
  inner class SpacingDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * Converts a dimension resource to whole pixels, so callers can pass an R.dimen id.
     */
    constructor(context: Context, @DimenRes dimen: Int) : this(context.resources.getDimensionPixelSize(dimen))

    override fun getItemOffsets(
      outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
      super.getItemOffsets(outRect, view, parent, state)
      // Only the right edge gets spacing, including on the last chip.
      outRect.set(0, 0, spacing, 0)
    }
  }
}
