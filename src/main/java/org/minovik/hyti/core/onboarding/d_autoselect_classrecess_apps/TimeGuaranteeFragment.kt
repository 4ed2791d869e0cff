/*
 * Shows the screen-time guarantee bubble with the kid's name and moves onboarding on when the yes
 * button is tapped. The view model is taken from the hosting activity's ViewModelProviders scope,
 * so it is shared with other fragments of that activity. The host must be an
 * AutoSelectAppsActivity, or the cast in the tap handler throws.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.f_permissions.BubbleView
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class TimeGuaranteeFragment : BaseFragment() {
  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val autoSelectViewModel = ViewModelProviders
      .of(activity!!)
      .get(AutoSelectAppsViewModel::class.java)
      
    val view = inflater.inflate(R.layout.fragment_kids_time_guarantee, container, false)
    
    val kidName = autoSelectViewModel.queryKidName()
    
    view.findViewById<BubbleView>(R.id.biggestBubble)!!
      .setText(getString(R.string.autoselect_tour_screen_time_guarantee, kidName))
    
    view.findViewById<TextView>(R.id.buttonYes)!!
      .setOnClickListener {
        (activity as AutoSelectAppsActivity).proceed()
      }
      
    return view
  }
  
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
