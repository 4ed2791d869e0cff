/*
 * Lets a user either log in or register, depending on a type passed in the intent, checking the
 * email and password fields as they change and enabling the submit button only when both are
 * valid. On submit, when the device is online, registration sends a sign-up carrying the role and
 * PIN of the stored Account. Login instead runs the login call followed by a backend sync. Both
 * paths report back on the main thread, hide the progress bar and pass an action key to the
 * onboarding router. Realm data decides which screen is tracked, the has-kids route, and the
 * duration logged with a registration.
 */
package org.minovik.hyti.core.onboarding.a_c_login

import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.jakewharton.rxbinding2.widget.textChanges
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import es.dmoral.toasty.Toasty

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_hyti_login_or_register.*

import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.exception.AuthenticationException
import org.minovik.hyti.connector.cottontail.exception.ConflictException
import org.minovik.hyti.connector.cottontail.model.UserCreation
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.UserRegistrationEvent
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import timber.log.Timber
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class HytiLoginOrRegisterActivity : BaseActivity() {

  /**
   * The first three keys name intent extras read by the lazy fields below; the four action keys
   * are the values handed to navigateOnboarding after a successful submit.
   */
  companion object {
    val argTypeKey: String = "ARG_TYPE"
    val argGoToConnectKey: String = "ARG_GO_TO_CONNECT"
    val argShowSnackbarKey: String = "ARG_SHOW_SNACKBAR"
    val actionNoKidsKey: String = "ACTION_NO_KIDS"
    val actionHasKidsKey: String = "ACTION_HAS_KIDS"
    val actionRegisteredKey: String = "ACTION_REGISTERED"
    val actionConnectKey: String = "ACTION_CONNECT"
  }

  enum class Type { LOGIN, REGISTER }

  /**
   * Automatic tracking is turned off here; onCreate calls trackScreen itself, choosing the event
   * from the type and the onboarding state.
   */
  init {
    setTrackingEnabled(false)
  }

  /**
   * Lazy because resources and the intent can only be read once the activity is attached, which is
   * first needed inside onCreate.
   */
  private val minPasswordLength by lazy { resources.getInteger(R.integer.min_password_length) }
  /**
   * The extra is cast without a default, so callers must always set ARG_TYPE; if it is missing,
   * the first access in onCreate fails.
   */
  private val type by lazy { intent.getSerializableExtra(argTypeKey) as Type }
  private val goToConnect by lazy { intent.getBooleanExtra(argGoToConnectKey, false) }
  private val showSnackbar by lazy { intent.getBooleanExtra(argShowSnackbarKey, false) }
  /**
   * Both flags start false and are refreshed by the text listeners; updateLoginButton combines
   * them into the button state.
   */
  private var usernameValid = false
  private var passwordValid = false
  /**
   * Created in onCreate; onPause cancels only the coming-soon toast, so the connect-to-internet
   * toast can outlive a pause.
   */
  private lateinit var comingSoonToast: Toast
  private lateinit var connectToInternetToast: Toast

  @Inject lateinit var mainRealm: RealmRepository
  @Inject lateinit var syncService: SyncCoordinator
  @Inject lateinit var connectorService: CottontailConnector
  @Inject lateinit var onboardingNavigationService: OnboardingRouter

  /**
   * Wraps the base context so Calligraphy can apply its custom fonts to the views inflated later.
   */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Injection must come first, because isOnboardingComplete on the next line already reads
    // mainRealm.
    App.COMPONENT.injectHytiLoginOrRegisterActivity(this)

    // During onboarding only the login screen is tracked, as an onboarding step, and registration
    // is not tracked at all; after onboarding, each type maps to its own event.
    if (!isOnboardingComplete()) {
      if (type == Type.LOGIN) {
        analyticsService.trackScreen(this@HytiLoginOrRegisterActivity, AnalyticsEvent.ONBOARDING_060_LOGIN)
      }
    } else {
      analyticsService.trackScreen(this, when (type) {
        Type.LOGIN -> AnalyticsEvent.LOGIN
        Type.REGISTER -> AnalyticsEvent.REGISTRATION
      })
    }

    comingSoonToast = Toasty.info(this@HytiLoginOrRegisterActivity, this@HytiLoginOrRegisterActivity.getString(R.string.all_coming_soon))
    connectToInternetToast = Toasty.warning(this@HytiLoginOrRegisterActivity, this@HytiLoginOrRegisterActivity.getString(R.string.all_connect_to_internet))

    // The synthetic view properties used below, such as login, loginWithTitle and coordinator,
    // resolve only after this layout is inflated.
    setContentView(R.layout.activity_hyti_login_or_register)

    // Registration reuses the login layout and only changes the labels on the button and the
    // title.
    if (type == Type.REGISTER) {
      login.setText(R.string.create_account)
      loginWithTitle.setText(R.string.signup_with)
    }

    applyOrientationFromResources()
    setSupportActionBar(transparentActionBar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(false)

    bindFormListeners()

    logo.requestFocus()

    if (showSnackbar) {
      Snackbar.make(coordinator, R.string.register_snackbar, Snackbar.LENGTH_LONG).show()
    }

  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar's up arrow behaves exactly like the back button.
    if (item?.itemId == android.R.id.home) {
      onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    super.onPause()
    comingSoonToast.cancel()
  }

  private fun bindFormListeners() {
    // textChanges emits the current text as soon as it is subscribed, so both flags and the button
    // state are set right away. An error shows only for a non-blank invalid field, so an empty
    // field keeps the button disabled without showing an error.
    usernameText.textChanges().bindToLifecycle(this).subscribe { usernameValid = isEmailValid(); usernameLayout.setError(if (!usernameValid && !usernameText.text.isBlank()) getString(R.string.error_username) else null); updateLoginButton() }
    passwordText.textChanges().bindToLifecycle(this).subscribe { passwordValid = isPasswordLongEnough(); passwordLayout.setError(if (!passwordValid && !passwordText.text.isBlank()) getString(R.string.error_password) else null); updateLoginButton() }

    // Both social sign-in buttons only show the coming-soon toast.
    fbFauxButton.setOnClickListener { comingSoonToast.show() }
    googleFauxButton.setOnClickListener { comingSoonToast.show() }

    // Role and pin are read once, when the listeners are bound, so a register click sends these
    // values. They come from the first Account, where the PIN screen stores the PIN; before any
    // account exists (a first login) both are null.
    val (role, pin) = mainRealm.withRealm { realm ->
      val state = realm.where(Account::class.java).findFirst()
      Pair(state?.role, state?.pin)
    }
    login.setOnClickListener {
      // When offline, only the warning appears; the progress bar stays hidden and no request is
      // made.
      if (!App.INSTANCE.isNetworkConnected()) {
        connectToInternetToast.show()
      } else {
        progressBar.visibility = View.VISIBLE
        when (type) {
          Type.REGISTER -> {
            val username = usernameText.text.toString()
            val password = passwordText.text.toString()
            // The entered email is sent as both the username and the email.
            val creation = UserCreation().setUsername(username).setEmail(username).setPassword(password).setRole(role).setPin(pin)
            connectorService.signUp(creation).bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                  progressBar.visibility = View.GONE
                  // The event carries the time elapsed since the first launch, taken from the
                  // timestamp property.
                  analyticsService.logEvent(UserRegistrationEvent(this.timestamp))
                  Toasty.success(this@HytiLoginOrRegisterActivity, "Registration successful").show()
                  // When goToConnect is set, the user is sent to connect; otherwise they follow
                  // the registered action.
                  onboardingNavigationService.navigateOnboarding(this@HytiLoginOrRegisterActivity, if (goToConnect) HytiLoginOrRegisterActivity.actionConnectKey else HytiLoginOrRegisterActivity.actionRegisteredKey)
                }, Consumer<Throwable> { error ->
                  progressBar.visibility = View.GONE
                  Timber.e("Registration error:")
                  Timber.e(error)
                  // A ConflictException gets the in-use message; any other failure gets the
                  // generic registration error.
                  Toasty.error(this@HytiLoginOrRegisterActivity, this@HytiLoginOrRegisterActivity.getString(if (error is ConflictException) R.string.register_error_in_use else R.string.register_error)).show()
                })
          }

          Type.LOGIN -> {
            val username = usernameText.text.toString()
            val password = passwordText.text.toString()
            // andThen starts the sync only after login completes; a failure in either step reaches
            // the single error consumer.
            connectorService.login(username, password).bindToLifecycle(this)
                .andThen(syncService.syncToBackend(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                  progressBar.visibility = View.GONE
                  Toasty.success(this@HytiLoginOrRegisterActivity, "Login successful").show()
                  // goToConnect takes precedence, otherwise login leads to the has-kids or the no-kids action.
                  onboardingNavigationService.navigateOnboarding(this@HytiLoginOrRegisterActivity, if (goToConnect) HytiLoginOrRegisterActivity.actionConnectKey else if (hasKids()) HytiLoginOrRegisterActivity.actionHasKidsKey else HytiLoginOrRegisterActivity.actionNoKidsKey)
                }, Consumer<Throwable> { error ->
                  progressBar.visibility = View.GONE
                  Timber.e("Login error:")
                  Timber.e(error)
                  // Wrong credentials, signalled by AuthenticationException, get a specific
                  // message; every other error gets a retry prompt.
                  Toasty.error(this@HytiLoginOrRegisterActivity, if (error is AuthenticationException) "Email Address or Password is Incorrect" else "Login failure...please try again").show()
                })
          }
        }
      }
    }
  }

  /**
   * Counts characters; with a minimum of 8, a 7-character password fails and an 8-character one
   * passes.
   */
  private fun isPasswordLongEnough(): Boolean {
    return passwordText.text.length >= minPasswordLength
  }

  private fun isEmailValid(): Boolean {
    val email: String = usernameText.text.toString()
    return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
  }

  private fun updateLoginButton() {
    login.isEnabled = passwordValid && usernameValid
  }

  private fun isOnboardingComplete(): Boolean {
    // Onboarding counts as complete once the app has been launched into a mode (the router's
    // test); a missing Settings row counts as not complete.
    return mainRealm.withRealm { realm -> realm.where(Settings::class.java).findFirst()?.lastLaunchTime != null }
  }

  /**
   * True only when the first Session has a user whose kids list is non-empty; a missing session,
   * user or list gives false.
   */
  private fun hasKids(): Boolean = mainRealm.withRealm { realm -> realm.where(Session::class.java).findFirst()?.user?.kids?.isNotEmpty() == true }

  /**
   * Measures from Settings.firstLaunchTime to now; the !! requires a Settings row. For example, a
   * first launch 60000 ms ago gives a 60-second Duration.
   */
  private val timestamp: org.joda.time.Duration get() = mainRealm.withRealm { realm -> org.joda.time.Duration(realm.where(Settings::class.java).findFirst()!!.firstLaunchTime.time, System.currentTimeMillis()) }
}
