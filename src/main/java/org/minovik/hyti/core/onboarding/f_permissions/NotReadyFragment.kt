/*
 * Error step: a bubble shows the permission error text, and one button moves the host
 * PermissionsIntroActivity to its next step. Any other host activity makes the cast in the click
 * listener throw.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class NotReadyFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_grant_permission_not_ready, container, false)
        view.findViewById<BubbleView>(R.id.biggestBubble)!!.setText(R.string.grantpermissions_error)
        view.findViewById<TextView>(R.id.buttonSetUpDevice)!!.setOnClickListener {
            (activity as PermissionsIntroActivity).advanceStep()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
