/*
 * Fragment for the recommendations step: it sets the text of the largest bubble and wires the
 * button to advance the hosting activity. It gets the shared activity-scoped
 * AutoSelectAppsViewModel the same way AutoSelectAppsAdapter does.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.core.onboarding.f_permissions.BubbleView
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class RecommendationsFragment : BaseFragment(), OnboardingAction {

    private lateinit var viewModel: AutoSelectAppsViewModel

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_autoselectapps_3_recommendations1,
                container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(
                activity!!
        ).get(AutoSelectAppsViewModel::class.java)

        view!!.findViewById<BubbleView>(R.id.biggestBubble)!!
                .setText(R.string.autoselectapps_recommendations_for)
        // The cast requires the host to be AutoSelectAppsActivity; any other activity throws
        // ClassCastException on click.
        view!!.findViewById<TextView>(R.id.buttonView)!!
                .setOnClickListener({
                    (activity as AutoSelectAppsActivity).proceed()
                })

    }

    /**
     * Does nothing; this screen advances only through the button's click listener.
     */
    override fun perform() {}
}
