/*
 * newInstance packs the colour, text and type values into the arguments. onCreateView reads them
 * back to fill the layout, and showLearnMore reuses them to track the matching analytics screen
 * and to build LearnMoreFragment. The next button hands control back to the host activity.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment

/**
 * Explains one permission before its settings screen opens: a headline, a detail line, a "learn
 * more" button that opens LearnMoreFragment, and a next button that lets GrantPermissionsActivity
 * go on to the settings.
 */
class PermissionExplanationFragment : BaseFragment() {

    enum class PermissionType { USAGE, DRAW_OVER_OTHER_APPS }

    companion object {
        private const val ARG_DETAIL_COLOR = "detail color"
        private const val ARG_ACCENT_COLOR = "accent color"
        private const val ARG_HEADLINE = "headline"
        private const val ARG_DETAIL = "detail"
        private const val ARG_BUTTON = "button"
        private const val ARG_TYPE = "permission type"

        /**
         * All values but the type are resource ids. They live in the arguments Bundle, which the
         * framework keeps when it recreates the fragment, so the fragment must be built here
         * rather than through its bare constructor.
         */
        fun newInstance(detailColorRes: Int, accentColorRes: Int, headlineRes: Int, detailRes: Int,
                        buttonRes: Int, permissionType: PermissionType) =
            PermissionExplanationFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DETAIL_COLOR, detailColorRes)
                    putInt(ARG_ACCENT_COLOR, accentColorRes)
                    putInt(ARG_HEADLINE, headlineRes)
                    putInt(ARG_DETAIL, detailRes)
                    putInt(ARG_BUTTON, buttonRes)
                    putSerializable(ARG_TYPE, permissionType)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws when the fragment was created without newInstance, since every view below depends
        // on these arguments.
        val args = arguments!!
        val view = inflater.inflate(R.layout.fragment_permission_explanation, container, false)
        view.findViewById<TextView>(R.id.textHeadline)!!.setText(args.getInt(ARG_HEADLINE))
        view.findViewById<TextView>(R.id.textDetail)!!.apply {
            setText(args.getInt(ARG_DETAIL))
            setTextColor(ContextCompat.getColor(context, args.getInt(ARG_DETAIL_COLOR)))
        }
        view.findViewById<Button>(R.id.buttonLearnMore)!!.apply {
            setText(args.getInt(ARG_BUTTON))
            setOnClickListener { showLearnMore(args) }
        }
        // The cast throws ClassCastException if the host is any activity other than
        // GrantPermissionsActivity.
        view.findViewById<Button>(R.id.buttonNext)!!.setOnClickListener {
            (activity as GrantPermissionsActivity).emitGrant()
        }
        return view
    }

    private fun showLearnMore(args: Bundle) {
        // The type picks the analytics screen; for example, DRAW_OVER_OTHER_APPS tracks its
        // learn-more event. The cast throws if the type argument is missing.
        analyticsService.trackScreen(activity!!, when (args.getSerializable(ARG_TYPE) as PermissionType) {
            PermissionType.USAGE -> AnalyticsEvent.ONBOARDING_500_GRANT_PERMISSION_USAGE_LEARN_MORE
            PermissionType.DRAW_OVER_OTHER_APPS -> AnalyticsEvent.ONBOARDING_530_GRANT_PERMISSION_DRAW_OVER_APPS_EXPLANATION_LEARN_MORE
        })
        // LearnMoreFragment takes accent colour, detail colour, detail and headline in that order,
        // which differs from newInstance here. The back stack entry lets Back return to this
        // explanation.
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, LearnMoreFragment.newInstance(
                args.getInt(ARG_ACCENT_COLOR), args.getInt(ARG_DETAIL_COLOR), args.getInt(ARG_DETAIL), args.getInt(ARG_HEADLINE)))
            .addToBackStack(null)
            .commit()
    }
}
