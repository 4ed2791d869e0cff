/*
 * Runs the add-kid and edit-kid flow. It reads the mode and, when editing, the kid id from the
 * launching intent, puts them in an activity-scoped EditKidViewModel, and shows the first step
 * fragment. KidGenderFragment writes into that same view model and calls back through
 * EditKidCallback. showAgeStep pushes the details step, and saveKid writes the built kid to Realm
 * in a transaction, then finishes with RESULT_OK.
 */
package org.minovik.hyti.core.parentsmode.editkid

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_kid.*
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.editkid.EditKidViewModel.EditKidAction
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.KidAddedEvent
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Handles add-kid duties.
 *
 */
class EditKidActivity : BaseActivity(), EditKidCallback {
  companion object {
    /**
     * ARG_MODE must hold the exact name of an EditKidAction constant, because valueOf parses it;
     * ARG_KID_UUID is read only in EDIT_KID mode.
     */
    val ARG_MODE = "ARG_MODE"
    val ARG_KID_UUID = "ARG_KID_UUID"
  }

  private lateinit var viewModel: EditKidViewModel

  @Inject lateinit var mainRealm: RealmRepository

  override fun attachBaseContext(newBase: Context) {super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))}

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    applyOrientationFromResources()
    setTrackingEnabled(false)
    // Injection must come before loadKid and isOnboardingComplete touch mainRealm.
    App.COMPONENT.injectEditKidActivity(this)

    // The view model is scoped to this activity, so fragments that fetch it through the activity
    // get this same instance.
    viewModel = ViewModelProviders.of(this).get(EditKidViewModel::class.java)

    setContentView(R.layout.activity_edit_kid)

    // Both values are set before any fragment is added, because KidGenderFragment reads them in
    // onResume.
    viewModel.mode = mode
    viewModel.isOnboardingComplete = isOnboardingComplete

    //  Set up fragments depending on Action
    when(mode) {
      EditKidAction.ADD_KID ->
        supportFragmentManager.beginTransaction()
            .replace(fragmentContainer.id, KidGenderFragment())
            .commit()

      EditKidAction.EDIT_KID -> {
        val kidUuid = kidUuid

        // In edit mode the stored kid fills the view model first, so the details step opens with
        // its current values.
        viewModel.populateFrom(loadKid(kidUuid))
        supportFragmentManager.beginTransaction()
            .replace(fragmentContainer.id, EditKidDetailsFragment())
            .commit()
      }
    }
  }

  /**
   * @throws IllegalArgumentException
   * */
  val mode      get() =   intent.getStringExtra(ARG_MODE)!!
                              .run{EditKidAction.valueOf(this)}

  private val kidUuid: String   get() =   intent.getStringExtra(ARG_KID_UUID)!!

  /**
   * copyFromRealm returns an unmanaged copy, which stays readable after withRealm returns;
   * findFirst()!! throws if no kid has that id.
   */
  private fun loadKid(kidUuid: String): Kid = mainRealm.withRealm { realm ->
      realm.copyFromRealm(realm.where<Kid>().equalTo("id", kidUuid).findFirst()!!)
  }

  /**
   * This step goes on the back stack, so Back returns to the gender step. In edit mode the details
   * step is the first fragment and has no back-stack entry.
   */
  override fun showAgeStep() {
    supportFragmentManager.beginTransaction()
        .replace(fragmentContainer.id, EditKidDetailsFragment())
        .addToBackStack(EditKidDetailsFragment::class.java.name)
        .commit()
  }

  override fun saveKid() {
    mainRealm.withRealm { realm ->
      val session = realm.where<Session>().findFirst()!!
      realm.executeTransaction {
        val kid = realm.copyToRealmOrUpdate(viewModel.buildKid(realm))
        if (mode == EditKidAction.ADD_KID) {
          session.user.kids.add(kid)
          // Only the first kid added becomes the session's current kid and activates the session;
          // later kids are only appended to the user's list.
          if (session.user.kids.size == 1) {
            session.kid = kid
            session.isActive = true
          }
          // KidAddedEvent is logged only for kids added after onboarding.
          if (isOnboardingComplete) {
            analyticsService.logEvent(KidAddedEvent(kid))
          }
        }
      }
    }

    finishWithResult()
  }

  private fun finishWithResult() {
    setResult(Activity.RESULT_OK)
    finish()
  }

  /**
   * Onboarding is complete when the single Settings row has a lastLaunchTime and no tourState. For
   * example, a set launch time with a null tourState gives true. findFirst()!! throws if there is
   * no Settings row.
   */
  private val isOnboardingComplete      get() = mainRealm.withRealm { realm ->
    with(realm.where<Settings>().findFirst()!!) {
      lastLaunchTime != null && tourState == null
    }
  }
}
