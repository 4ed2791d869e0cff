/*
 * Hosts the app library screen, swapping a list fragment and a filter fragment in one container
 * under a single tag. onCreate reads the app kind from the launching intent into the shared
 * LibraryViewModel, then shows the list. The filter menu item opens the filter fragment, and
 * applyFilters or Home bring the list back after committing or reverting the view model's pending
 * filters.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Menu
import android.view.MenuItem
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind

class LibraryActivity : BaseActivity() {

    companion object {
        const val ARG_APP_TYPE = "ARG_APP_TYPE"
    }

    private lateinit var viewModel: LibraryViewModel
    private val currentFragmentTag = "CURRENT_FRAGMENT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)

        App.COMPONENT.injectAppEventListener(this)

        // Both the !! and valueOf throw if the extra is missing or is not the exact name of an
        // ActivityKind constant, such as NEITHER.
        val appType = intent!!.getStringExtra(ARG_APP_TYPE)
        val appTypeEnum = ActivityKind.valueOf(appType!!)

        viewModel = ViewModelProviders.of(this).get(LibraryViewModel::class.java)
        viewModel.appType = appTypeEnum
        // mode keeps the raw extra string while appType holds the parsed enum; the view model
        // parses mode again when it saves a selection.
        viewModel.mode = intent.getStringExtra(ARG_APP_TYPE)!!

        showFragment(LibraryFragment())
    }

    public override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.libraryMenuFilter)
        if (item != null) {
            // A menu item with a custom action view does not call onOptionsItemSelected by itself,
            // so its click is forwarded here.
            item.actionView!!.setOnClickListener { onOptionsItemSelected(item) }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            /* Home / Cancel */
            item?.itemId == android.R.id.home -> {
                // The tag check relies on showFragment committing synchronously, so the tag points
                // at the fragment shown last.
                if (supportFragmentManager.findFragmentByTag(currentFragmentTag) is LibraryFragment) {
                    // the library list is showing: leave the screen
                    onBackPressed()
                } else {
                    // Leaving the filter screen without applying discards the unapplied choices
                    // before the list returns.
                    viewModel.revertPendingFilters()
                    showFragment(LibraryFragment())
                }
                true
            }

            /* Filter */
            item?.itemId == R.id.libraryMenuFilter -> {
                showFragment(LibraryFilterFragment())
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    public fun applyFilters() {
        // Copying pending filters to applied ones makes the view model emit a refiltered list
        // before the list fragment is shown again.
        viewModel.commit()
        showFragment(LibraryFragment())
    }

    private fun showFragment(fragment: Fragment) {
        // commitNow attaches the fragment before returning, and reusing one tag lets the Home
        // handler find whichever fragment is current.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, fragment, currentFragmentTag)
                .commitNow()
    }
}
