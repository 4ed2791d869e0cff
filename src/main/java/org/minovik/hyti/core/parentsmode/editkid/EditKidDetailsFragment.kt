/*
 * Lets a parent set a child's name, age and colour on an edit screen, storing each choice straight
 * into an activity-scoped EditKidViewModel. All wiring happens in onActivityCreated: the name
 * field, the colour buttons and the age buttons each write their value into the view model and
 * then call updateSubmitButton, which dims the submit button until the view model reports the
 * entry complete. Submitting either hands off to the host activity's saveKid or shows a toast
 * naming the missing field. Onboarding analytics events go through logEventOnce, which sends each
 * event at most once per fragment instance.
 */
package org.minovik.hyti.core.parentsmode.editkid

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import es.dmoral.toasty.Toasty
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.functions.Consumer
import javax.inject.Inject
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import org.threeten.bp.LocalDate
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.AvatarView
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * The host activity must be an EditKidActivity and must also implement EditKidCallback, because
 * both casts happen without checks.
 */
class EditKidDetailsFragment : BaseFragment() {


  @Inject
  lateinit var mainRealm: RealmRepository

  /**
   * Assigned near the end of onActivityCreated, after the stored age has already been preselected
   * through findViewById.
   */
  private lateinit var ageButtons: List<ChildAgeView>

  /**
   * Only read and written by logEventOnce.
   */
  private val sentEvents = mutableSetOf<AnalyticsEvent>()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_edit_kid_step2, container, false)


  private lateinit var viewModel: EditKidViewModel

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    App.COMPONENT.injectEditKidFragment(this)
    // Scoped to the activity rather than the fragment, so the values survive this fragment being
    // recreated and are visible to anything else fetching EditKidViewModel from the same activity.
    viewModel = ViewModelProviders.of(activity!!).get(EditKidViewModel::class.java)

    val activity = this.activity as EditKidActivity
    activity.setSupportActionBar(activity.findViewById<Toolbar>(R.id.editKidToolbar)!!)
    activity.title = null

    // The role comes from the first stored Session, read through childProfile, and gender must
    // already be set in the view model.
    view!!.findViewById<TextView>(R.id.textAgeDescription)!!.hint = getString(
        R.string.select_child_age,
        Kid.getKidRoleLabel(context!!, viewModel.gender!!, Account.Role.valueOf(childProfile.user.role))
    )

    // Maps the two genders to the avatar artwork; the tint is only applied once a colour is
    // clicked.
    view!!.findViewById<AvatarView>(R.id.avatar)!!.setAvatar(when (viewModel.gender ?: throw IllegalStateException("gender was not set")) {
      Kid.Gender.MALE -> AvatarView.AvatarType.BOY
      Kid.Gender.FEMALE -> AvatarView.AvatarType.GIRL
    })

    // wire up the color buttons
    val colorButtons: List<ImageView> = listOf(
        view!!.findViewById<ImageView>(R.id.buttonColorBlue)!!,
        view!!.findViewById<ImageView>(R.id.buttonColorDeepPurple)!!,
        view!!.findViewById<ImageView>(R.id.buttonColorPurple)!!,
        view!!.findViewById<ImageView>(R.id.buttonColorPink)!!,
        view!!.findViewById<ImageView>(R.id.buttonColorRed)!!,
        view!!.findViewById<ImageView>(R.id.buttonColorTeal)!!)

    // Every button starts as a white oval, and any button whose tint matches the stored colour is
    // then shown as checked, so returning to the screen restores the earlier choice.
    colorButtons.forEach { colorButton ->
      colorButton.background = ContextCompat.getDrawable(context!!, R.drawable.oval_white)

      // A button's colour is identified by its tint's default colour, and that same int is stored
      // as viewModel.color, so matching relies on the tints staying distinct.
      val colorButtonDefaultColor = colorButton.backgroundTintList!!.defaultColor

      if (colorButtonDefaultColor == viewModel.color) {
        colorButton.background = ContextCompat.getDrawable(
            context!!,
            R.drawable.ic_check_circle_black_24dp)
        val submitButton = view!!.findViewById<Button>(R.id.buttonSubmit)!!
        submitButton.backgroundColor = colorButtonDefaultColor
        submitButton.textColor = ContextCompat.getColor(context!!, android.R.color.white)
      }

      colorButton.setOnClickListener {

        // accumulate tracking
        logEventOnce(AnalyticsEvent.ONBOARDING_176_COLOR_CHOSEN)

        // Clears the check mark from every button first, so exactly one button looks selected
        // after the click.
        colorButtons.forEachIndexed { index, btn ->
          colorButtons[index].background = ContextCompat.getDrawable(
              context!!,
              R.drawable.oval_white)
        }
        colorButton.background = ContextCompat.getDrawable(
            context!!,
            R.drawable.ic_check_circle_black_24dp)

        viewModel.color = colorButtonDefaultColor

        val submit = view!!.findViewById<Button>(R.id.buttonSubmit)!!
        submit.backgroundColor = colorButtonDefaultColor
        submit.textColor = ContextCompat.getColor(context!!, android.R.color.white)

        // The avatar tint only changes on a click, not when a stored colour is restored above.
        view!!.findViewById<AvatarView>(R.id.avatar)!!.setAvatarTint(colorButtonDefaultColor)

        updateSubmitButton()
      }
    }

    // wire up the name field
    val textEditName = view!!.findViewById<TextInputEditText>(R.id.editTextName)!!
    textEditName.setText(viewModel.name)
    // Each text change, including the value already in the field, copies the text into
    // viewModel.name and refreshes the button.
    textEditName.textChanges()
        .subscribe(Consumer {
          if (it.isNotEmpty()) {
            // track that the user entered name
            logEventOnce(AnalyticsEvent.ONBOARDING_172_NAME_ENTERED)
          }
          viewModel.name = it.toString()
          updateSubmitButton()
        })

    // The age is a year difference only, so a birth date four calendar years back gives 4 whatever
    // the month. That matches onAgeSelected, which stores today minus the chosen number of years.
    viewModel.birthDate?.let {
      val now = LocalDate.now()
      val age = now.year - it.year
      selectAgeButton(age)
    }

    ageButtons = listOf(
        view!!.findViewById<ChildAgeView>(R.id.ageTwo)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageThree)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageFour)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageFive)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageSix)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageSeven)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageEight)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageNine)!!,
        view!!.findViewById<ChildAgeView>(R.id.ageTen)!!)

    ageButtons.forEach { ageButton ->
      ageButton.setOnClickListener {
        // Deselects all age buttons before the clicked one is selected in onAgeSelected.
        ageButtons.forEach { selectedAgeButton -> selectedAgeButton.isSelected = false }
        onAgeSelected(it as TextView)
      }
    }

    view!!.findViewById<Button>(R.id.buttonSubmit)!!.setOnClickListener {
      // The dimmed button stays clickable, so an incomplete entry reaches showValidationError
      // instead of being ignored.
      if (viewModel.isComplete) proceed()
      else showValidationError()
    }

    updateSubmitButton()
  }

  override fun onResume() {
    super.onResume()
    viewModel.mode?.let {
      when (it) {
        // The screen event depends on whether onboarding is complete. When mode is null, this throws.
        EditKidViewModel.EditKidAction.ADD_KID -> if (viewModel.isOnboardingComplete)
          analyticsService.trackScreen(activity!!, AnalyticsEvent.ADD_KID_20_ENTER_DETAILS)
        else
          analyticsService.trackScreen(activity!!, AnalyticsEvent.ONBOARDING_170_ADD_KID_ENTER_DETAILS)
        EditKidViewModel.EditKidAction.EDIT_KID ->
          analyticsService.trackScreen(activity!!, AnalyticsEvent.EDIT_KID_20_ENTER_DETAILS)
      }
    } ?: throw IllegalStateException("mode was not set")
  }

  /**
   * The events are sent through trackScreen like screen views.
   */
  private fun logEventOnce(analyticsEvent: AnalyticsEvent) {
    // Tracked only while onboarding is not complete. Each event is sent at most once per fragment
    // instance, because sentEvents is not saved and starts empty again after recreation.
    if (!viewModel.isOnboardingComplete
        && !sentEvents.contains(analyticsEvent)) {
      sentEvents += analyticsEvent
      analyticsService.trackScreen(activity!!, analyticsEvent)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun updateSubmitButton() {
    // Full opacity marks a complete entry; 0.5 only dims the button.
    view!!.findViewById<Button>(R.id.buttonSubmit)!!.alpha = if (viewModel.isComplete) 1.0f else 0.5f
  }

  private fun showValidationError() {
    Toasty.error(
        activity!!,
        getString(
            when (viewModel.missingField) {
              EditKidViewModel.EditKidField.AGE -> R.string.addkid_error_age
              EditKidViewModel.EditKidField.NAME -> R.string.addkid_error_name
              EditKidViewModel.EditKidField.COLOR -> R.string.addkid_error_color
              EditKidViewModel.EditKidField.NONE -> R.string.addkid_error_none
            })
    ).show()
  }

  /**
   * Saving is left to the host activity.
   */
  private fun proceed() {
    (activity as EditKidCallback).saveKid()
  }

  /**
   * Ages 1 and 2 both select the two-year button, and any other value outside 3–9 (0, negative or
   * above 10) falls through to the ten-year button.
   */
  private fun selectAgeButton(age: Int) {
    view!!.findViewById<ChildAgeView>(
        when (age) {
          1, 2 -> R.id.ageTwo
          3 -> R.id.ageThree
          4 -> R.id.ageFour
          5 -> R.id.ageFive
          6 -> R.id.ageSix
          7 -> R.id.ageSeven
          8 -> R.id.ageEight
          9 -> R.id.ageNine
          else -> R.id.ageTen
        })!!.isSelected = true
  }

  private fun onAgeSelected(v: TextView) {
    logEventOnce(AnalyticsEvent.ONBOARDING_174_AGE_SELECTED)

    v.isSelected = true
    // Turns the clicked button's id back into a number of years; any other view id throws.
    val age = when (v.id) {
      R.id.ageTwo -> 2
      R.id.ageThree -> 3
      R.id.ageFour -> 4
      R.id.ageFive -> 5
      R.id.ageSix -> 6
      R.id.ageSeven -> 7
      R.id.ageEight -> 8
      R.id.ageNine -> 9
      R.id.ageTen -> 10
      else -> throw IllegalArgumentException("Unknown view id")
    }

    val now = LocalDate.now()

    // For a choice of 4, this stores today's date four years back, which selectAgeButton later
    // maps to 4 again.
    viewModel.birthDate = now.minusYears(age.toLong())

    updateSubmitButton()
  }

  // detached copy of the stored session
  private val childProfile: Session
    get() = mainRealm.withRealm { realm ->
      realm.where(Session::class.java).findFirst()!!.let {
        realm.copyFromRealm(it)
      }
    }

}
