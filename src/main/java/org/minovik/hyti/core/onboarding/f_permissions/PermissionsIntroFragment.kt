/*
 * Opening permissions screen: the bubble shows the first explanation, cut by one line in
 * landscape. Next calls emitGrant on the host, which must be a GrantPermissionsActivity.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class PermissionsIntroFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_grant_permission_intro, container, false)

        val bubble = view.findViewById<BubbleView>(R.id.biggestBubble)!!
        bubble.setText(R.string.grantpermissions_intro_explanation_1)


        // Each onCreateView inflates a fresh bubble, so the cut never compounds; a bubble allowing
        // 4 lines shows 3 in landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shows one line fewer in the bubble.
            bubble.maxLines = bubble.maxLines - 1
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<Button>(R.id.buttonNext)!!.setOnClickListener {
            // Unlike the other steps, this cast targets GrantPermissionsActivity, and the local
            // name shadows the fragment's activity property.
            val activity = activity as GrantPermissionsActivity
            activity.emitGrant()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is saved for this screen.
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
