/*
 * Shows the intro screen of the auto-select flow: it inflates the intro layout, puts the step-one
 * text in its bubble and, once the host activity exists, makes the next button call
 * AutoSelectAppsActivity.proceed().
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.core.onboarding.f_permissions.BubbleView
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class AutoSelectIntroFragment: BaseFragment(), OnboardingAction {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the layout has no BubbleView with this id, so the layout and this id
        // must stay in step.
        inflater.inflate(R.layout.fragment_autoselectapps_1_intro, container, false).let { view ->

            view.findViewById<BubbleView>(R.id.biggestBubble)!!.setText(R.string.autoselect_pappsnapps_step1_bubble_text)

            return view
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs in onActivityCreated because view!! needs the view that onCreateView has
        // returned.
        view!!.findViewById<TextView>(R.id.buttonNext)!!.setOnClickListener {
            (activity as AutoSelectAppsActivity).proceed()
        }
    }

    /**
     * Has no work of its own here; this screen moves on only through the next button's listener.
     */
    override fun perform() {
    }
}
