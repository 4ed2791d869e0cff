/*
 * First step of the flow. A tap on either gender button stores that gender in the activity-scoped
 * view model and asks the host, which must implement EditKidCallback, to show the age step. On
 * every resume it tracks a screen event chosen by mode and onboarding state.
 */
package org.minovik.hyti.core.parentsmode.editkid

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_edit_kid_step1.*
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.editkid.EditKidViewModel.EditKidAction
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.model.Kid.Gender

class KidGenderFragment : BaseFragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.fragment_edit_kid_step1, container, false)

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private lateinit var viewModel: EditKidViewModel

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    setTrackingEnabled(false)

    // The view model is taken from the activity's scope, so this is the instance the activity
    // already set up.
    viewModel = ViewModelProviders.of(activity!!).get(EditKidViewModel::class.java)

    // Bubble view
    biggestBubble.setText(R.string.addkid_title)

    // Main buttons
    buttonMale.setOnClickListener   { applyGender(Gender.MALE)   }
    buttonFemale.setOnClickListener { applyGender(Gender.FEMALE) }
  }

  override fun onResume() {
    super.onResume()

    val mode            = viewModel.mode
    val tracker         = analyticsService
    val hostActivity    = activity!!
    // The activity sets mode before adding this fragment. In ADD_KID, which screen event is
    // tracked depends on isOnboardingComplete.
    when (mode) {
      // Example: ADD_KID with onboarding unfinished tracks ONBOARDING_160_ADD_KID_SELECT_GENDER.
      EditKidAction.ADD_KID -> when (viewModel.isOnboardingComplete) {
        true ->   tracker.trackScreen(hostActivity, AnalyticsEvent.ADD_KID_10_SELECT_GENDER)
        false ->  tracker.trackScreen(hostActivity, AnalyticsEvent.ONBOARDING_160_ADD_KID_SELECT_GENDER)
      }
      EditKidAction.EDIT_KID -> {
        tracker.trackScreen(hostActivity, AnalyticsEvent.EDIT_KID_10_SELECT_GENDER)
      }
      // mode is nullable, so when needs a null branch; here it throws instead of tracking nothing.
      null ->
        throw IllegalStateException("mode was not set")
    }
  }

  /**
   * The cast throws ClassCastException if the host activity does not implement EditKidCallback.
   */
  private fun applyGender(gender: Gender) {
    viewModel.gender = gender
    (activity as EditKidCallback).showAgeStep()
  }
}
