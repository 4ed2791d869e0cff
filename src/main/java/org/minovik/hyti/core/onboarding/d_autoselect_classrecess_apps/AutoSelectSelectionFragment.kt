/*
 * Lets the user pick from the recommended apps of the current kind, class or recess, and saves the
 * picks. It loads the selectable apps into the activity-scoped AutoSelectAppsViewModel and shows
 * recommendedApps() in a list. It also listens on selectionSubject. After each change it counts
 * the selected items, switches the next button between "next" (save, then proceed) and "no thanks"
 * (proceed only), and logs a select or deselect event. Before the first selection event, the
 * button proceeds without saving.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.analytics.events.DeselectAppAction
import org.minovik.hyti.crosscutting.analytics.events.SelectAppAction
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind

class AutoSelectSelectionFragment: BaseFragment(), OnboardingAction {

    init {
        setTrackingEnabled(false)
    }

    private lateinit var viewModel: AutoSelectAppsViewModel

    private lateinit var selectionAdapter: SelectionAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the same layout as AutoSelectRecommendationsFragment, so that layout must hold
        // recyclerView, buttonNext and textTitleBar.
        return inflater.inflate(R.layout.fragment_autoselectapps_3_recommendations2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(activity!!).get(AutoSelectAppsViewModel::class.java)

        // Must run before recommendedApps() is read on the next line, because the adapter takes
        // that list.
        viewModel.loadSelectableApps()

        selectionAdapter = SelectionAdapter(viewModel.recommendedApps(), viewModel)

        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(this@AutoSelectSelectionFragment.context)
            adapter = selectionAdapter
        }

        // For RECESS the title becomes the no-recess-apps-found text, centered; CLASS keeps the
        // layout's title.
        if (viewModel.appType == ActivityKind.RECESS) {
            view!!.findViewById<TextView>(R.id.textTitleBar)!!.let {
                it.text = getString(R.string.no_recess_apps_found_title)
                it.gravity = Gravity.CENTER
            }
        }

        analyticsService.trackScreen(activity!!, when(viewModel.appType) {
            ActivityKind.CLASS -> AnalyticsEvent.ONBOARDING_290_AUTO_SELECT_APPS_RECOMMENDATIONS_SELECTION
            else -> AnalyticsEvent.ONBOARDING_323_RECOMMENDED_RECESS_APPS_SELECTION
        })

        // No selection or Download recommended apps
        view!!.findViewById<TextView>(R.id.buttonNext)!!.setOnClickListener { proceed() }

        viewModel.selectionSubject.bindToLifecycle(this).subscribe { event ->
            viewModel.recommendedApps().filter { it.isSelected }.size.let {
                val buttonNext = view!!.findViewById<TextView>(R.id.buttonNext)!!

                if (it > 0) {
                    buttonNext.text = getString(R.string.all_button_next_label)
                    buttonNext.setTextColor(ContextCompat.getColor(activity!!, R.color.light_blue))
                    // Each event replaces the listener, so only the latest one applies;
                    // saveSelectedApps runs only on this path.
                    buttonNext.setOnClickListener {
                        viewModel.saveSelectedApps()

                        proceed()
                    }
                } else {
                    buttonNext.text = getString(R.string.all_button_nothanks_label)
                    buttonNext.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_gray))
                    buttonNext.setOnClickListener { proceed() }
                }
            }

            logSelectionChange(event)
        }
    }

    // Logs a select or deselect analytics event for the changed package.
    private fun logSelectionChange(event: AutoSelectAppsViewModel.SelectionChangedEvent) {
        analyticsService.logEvent(if (event.selected) SelectAppAction(event.appId) else DeselectAppAction(event.appId))
    }

    private fun proceed() {
        (activity as AutoSelectAppsActivity).proceed()
    }

    override fun perform() {
    }
}
