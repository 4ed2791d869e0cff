/*
 * Shows the connect-device question and wires two buttons. Later opens ConnectDeviceDialog.
 * Connect checks the stored Settings for whether a device was ever connected, then calls
 * reconnectDevice or startDeviceConnection on the host ConnectDeviceActivity. Injection happens in
 * onCreateView, so the fields are filled before onStart reads them.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.f_permissions.BubbleView
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.notification.NotificationService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Settings

class ConnectDeviceFragment : BaseFragment() {
    @Inject lateinit var notificationService: NotificationService
    @Inject lateinit var mainRealm:           RealmRepository

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        App.COMPONENT.injectConnectDeviceFragment(this)
        return inflater.inflate(R.layout.fragment_connect_device_intro, container, false)
    }

    /**
     * View lookups happen here rather than in onCreateView. Each start sets the bubble text again
     * and replaces both click listeners.
     */
    override fun onStart() {
        super.onStart()
        view!!.findViewById<BubbleView>(R.id.biggestBubble)!!
            .setText(R.string.connect_device_question)
        view!!.findViewById<Button>(R.id.buttonLater)!!.run {
            // No theme is passed, so the dialog falls back to themeResId 0.
            setOnClickListener { ConnectDeviceDialog.show(activity!!, notificationService) }
        }

        view!!.findViewById<Button>(R.id.buttonConnect)!!.run {
            setOnClickListener {
                (if (isConnected()) (activity as ConnectDeviceActivity).reconnectDevice()
                else (activity as ConnectDeviceActivity).startDeviceConnection())
            }
        }
    }

    /**
     * Reads the first Settings record inside withRealm. The !! means a missing record throws
     * instead of returning false.
     */
    private fun isConnected(): Boolean {
        return mainRealm.withRealm { realm -> realm.where(Settings::class.java).findFirst()!!.isEverConnected }
    }
}
