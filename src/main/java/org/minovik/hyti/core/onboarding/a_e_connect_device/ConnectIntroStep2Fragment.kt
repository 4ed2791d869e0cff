/*
 * Shows the second connect-intro page by inflating its layout without attaching it to the
 * container. Like step one, it holds no state and reacts to nothing.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class ConnectIntroStep2Fragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_connect_intro_step2, container, false)
    }
}
