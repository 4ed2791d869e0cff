/*
 * Shows a full-screen list of device apps so one of two sets can be picked, class apps or recess
 * apps, chosen by the mode stored in the launching intent. The layout and toolbar are set up
 * first, then the activity-scoped AllAppsSelectionViewModel is fetched. Each emission of its
 * subject recomputes the toolbar title from the current selection count. The matching selection
 * fragment is then attached synchronously. Up navigation and proceed both leave through
 * onBackPressed.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_all_apps_on_device.*
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionFragment
import org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessViewModel.Mode
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.App
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AppsOnDeviceActivity : BaseActivity(), NavigationInterface {
    private lateinit var viewModel: AllAppsSelectionViewModel

    /**
     * Parsed on first use. Starting the activity without the extra throws on the !!, and a name
     * that is not a Mode constant makes valueOf throw.
     */
    private val mode by lazy { Mode.valueOf(intent.getStringExtra(argModeKey)!!) }

    companion object IntentFactory {
        /**
         * Both factory methods write the Mode name under this key, and mode reads it back.
         */
        private val argModeKey = "ARG_MODE"

        fun newIntentForClass(context: Context) = Intent(context, AppsOnDeviceActivity::class.java)
                .apply {
                    putExtra(argModeKey, Mode.CLASS.name)
                }

        fun newIntentForRecess(context: Context) = Intent(context, AppsOnDeviceActivity::class.java)
                .apply {
                    putExtra(argModeKey, Mode.RECESS.name)
                }
    }

    override fun attachBaseContext(newBase: Context) {
        // Calligraphy wraps the base context so that its font handling applies to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_apps_on_device)
        App.COMPONENT.injectAppEventListener(this)
        
        viewModel = ViewModelProviders.of(this).get(AllAppsSelectionViewModel::class.java)

        setSupportActionBar(deviceAppsToolbar)
        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            // The close icon replaces the default up arrow.
            it.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            it.title = titleText()
        }

        // Title shows the selection count while apps are selected
        viewModel.subject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    // The size is read on every emission rather than taken from the emitted value.
                    // For example, 3 selected packages produce the plural string formatted with 3,
                    // and 0 falls back to the plain mode title.
                    val sel = viewModel.selectedPackages.size
                    supportActionBar?.title = if (sel > 0) resources.getQuantityString(R.plurals.library_device_apps_x_selected, sel, sel)
                    else titleText()
                }

        // commitNow attaches the fragment before onCreate returns, rather than queuing the
        // transaction.
        supportFragmentManager.beginTransaction()
                .replace(
                        R.id.fragmentContainer,
                        when (mode) {
                            Mode.CLASS -> AllAppsSelectionFragment.createClassApps(false)
                            Mode.RECESS -> AllAppsSelectionFragment.createRecessApps(false)
                        }
                )
                .commitNow()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up/close button behaves exactly like the system back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * onBackPressed returns Unit, so proceed also returns Unit, with finish called after the back
     * handling.
     */
    override fun proceed() = onBackPressed().also { finish() }

    /**
     * Inserts the mode's label string into the "select x apps" format string, so the same template
     * serves both modes.
     */
    private fun titleText() = getString(
            R.string.library_device_apps_select_x_apps,
            getString(
                    when (mode) {
                        Mode.CLASS -> R.string.all_class
                        Mode.RECESS -> R.string.all_recess
                    }
            )
    )
}
