/*
 * Onboarding choice between parents and kids mode. onCreateView only builds the view and sets the
 * bubble text. The buttons are wired in onActivityCreated, once the host activity exists. Each
 * button logs a screen event, stores the mode on the host, then advances its step.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class ModeChoiceFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_grant_permission_where_next, container, false)

        val bubble = view.findViewById<BubbleView>(R.id.biggestBubble)!!
        bubble.setText(R.string.grantpermissions_intro_where_next)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be a PermissionsIntroActivity; any other activity makes this cast throw.
        val introActivity = activity as PermissionsIntroActivity
        view!!.findViewById<TextView>(R.id.buttonParentsMode)!!.setOnClickListener {
            analyticsService.trackScreen(activity!!, AnalyticsEvent.ONBOARDING_454_PARENTS_MODE)
            // The mode is stored before advanceStep, so it is already set when the step moves on.
            introActivity.setParentsMode(true)
            introActivity.advanceStep()
        }
        view!!.findViewById<TextView>(R.id.buttonKidsMode)!!.setOnClickListener {
            analyticsService.trackScreen(activity!!, AnalyticsEvent.ONBOARDING_458_KIDS_MODE)
            introActivity.setParentsMode(false)
            introActivity.advanceStep()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
