/*
 * Shows a PIN keypad that, depending on the mode name in the launching intent, checks the stored
 * PIN, creates or changes it with a second confirmation entry, or asks a challenge question when
 * the PIN is forgotten. onCreate fills the header from a kid or the account, reads the stored PIN,
 * and feeds text changes and submit clicks into PinFormTransformer, whose streams drive the submit
 * button, the delete button and what happens on submit. The view model holds pin, confirmation,
 * isConfirming and isError, and refresh() rewrites the field and hint from it after every change.
 * appBlockingEnabled stays true until a successful finish, so onUserLeaveHint can pull an
 * ENTER_PIN screen back.
 */
package org.minovik.hyti.core.pin

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_enter_pin.*
import org.jetbrains.anko.startActivity
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.pin.EnterPinActivity.Mode.*
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.appblocker.AppBlocker
import org.minovik.hyti.crosscutting.overlay.AlphaConstants
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Settings
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import javax.inject.Inject

class EnterPinActivity : BaseActivity() {

    @Inject lateinit var appBlockingService: AppBlocker
    @Inject lateinit var dialogue: PinFormTransformer
    @Inject lateinit var mainRealm: RealmRepository

    internal lateinit var viewModel: EnterPinViewModel

    /**
     * Read once in onCreate and compared with viewModel.pin by checkPin.
     */
    private lateinit var pinFromDb: String
    private val kidUuid get() = intent.getStringExtra(ARG_KID_UUID)
    /**
     * Re-read from the intent on every access; a missing or unknown mode name throws.
     */
    private val mode get() = Mode.valueOf(intent!!.getStringExtra(ARG_MODE))

    /**
     * Cleared just before every successful finish, so leaving is no longer blocked; while true it
     * also lets non-ENTER_PIN modes auto-submit.
     */
    private var appBlockingEnabled = true

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectEnterPinActivity(this)
        viewModel = ViewModelProviders.of(this).get(EnterPinViewModel::class.java)
        setInputEnabled(false)
        setContentView(R.layout.activity_enter_pin)

        // An unknown kid id throws rather than falling back to the account header; copyFromRealm
        // gives an unmanaged copy whose fields can be read outside the block.
        val kid = if (kidUuid == null) null else mainRealm.withRealm getKid@{
            val realm = it
            val managedKid = realm.where(Kid::class.java).equalTo("id", kidUuid).findFirst()
            if (managedKid == null) throw IllegalArgumentException("No kid found with id $kidUuid.")
            else return@getKid realm.copyFromRealm(managedKid)
        }

        if (kid == null) {
            coordinator_layout
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.red))

            // With no kid the header shows the account, which must exist because of the `!!`.
            val account = mainRealm.withRealm { realm ->
                realm.copyFromRealm(realm.where(Account::class.java).findFirst()!!)
            }
            textViewName
                    .text = account.getRoleLabel(this)

            imageViewAvatar
                    .setImageResource(
                            when (account.gender) {
                                Account.Gender.MALE -> R.drawable.ic_custodian_male
                                Account.Gender.FEMALE -> R.drawable.ic_custodian_female
                                else -> R.drawable.ic_custodian_parents
                            })
        } else {
            coordinator_layout
                    .setBackgroundColor(kid.color)

            textViewName
                    .text = kid.name

            imageViewAvatar
                    .setImageResource(
                            if (kid.gender == Kid.Gender.FEMALE.name) R.drawable.ic_girl
                            else R.drawable.ic_boy)
        }

        pinFromDb = mainRealm.withRealm(StoredPinReader)

        // ENTER_PIN keeps the default layout, so the forgot-PIN button is visible only in that
        // mode.
        when (mode) {
            CHANGE_PIN -> {
                buttonForgotPin.visibility = GONE
            }
            CREATE_PIN -> {
                imageViewClose.visibility = GONE
                buttonForgotPin.visibility = GONE
                pinExplanation.visibility = VISIBLE
            }
            CHALLENGE -> {
                buttonForgotPin.visibility = GONE
                textViewName.visibility = INVISIBLE
                imageViewAvatar.visibility = INVISIBLE
                textChallengeQuestion.visibility = VISIBLE
                editTextPin.inputType = InputType.TYPE_CLASS_NUMBER
                dialogue.minLength = 1
            }
            else -> {}
        }

        ///<editor-fold desc="CLICKS">
        imageViewClose.setOnClickListener { finish() }

        // Restarts this screen in CHALLENGE mode and closes the current one.
        buttonForgotPin.setOnClickListener {
            startActivity<EnterPinActivity>(ARG_MODE to CHALLENGE.name)
            finish()
        }

        listOf(button0, button1, button2, button3, button4,
                button5, button6, button7, button8, button9)
                .forEach { button -> button.setOnClickListener(KeypadClickListener(button, this)) }

        // Removes the last character, so "123" becomes "12" and "1" becomes "".
        buttonX.setOnClickListener {
            with(editTextPin.text) {
                if (length > 1) {
                    editTextPin.setText(subSequence(0, length - 1).toString())
                } else {
                    editTextPin.setText("")
                }
            }
            // The keypad writes the view model's PIN, so deleting keeps it in step too.
            if (viewModel.isConfirming) viewModel.pinConfirmation = editTextPin.text.toString()
            else viewModel.pin = editTextPin.text.toString()
        }

        // Stays hidden until submitEnables first emits true.
        buttonSubmit.visibility = INVISIBLE

        val bindables = dialogue.transform(PinFormTransformer.Sources(
                pinChanges = editTextPin.textChanges(),
                submitClicks = buttonSubmit.clicks()
        ))

        // In ENTER_PIN every emission checks the PIN silently, so a correct PIN finishes without
        // pressing submit; in other modes a newly enabled button is clicked at once while blocking
        // is on.
        bindables.submitEnables
                .bindToLifecycle(this)
                .subscribe {
                    buttonSubmit.apply {
                        isEnabled = it
                        isClickable = it
                        visibility = if (it) VISIBLE else INVISIBLE
                    }

                    if (mode == ENTER_PIN) checkPin(showErrorOnMismatch = false)
                    else if (appBlockingEnabled && it) buttonSubmit.performClick()
                }


        bindables.deleteEnables
                .bindToLifecycle(this)
                .subscribe {
                    buttonX.apply {
                        isEnabled = it
                        alpha = if (it) 1F else AlphaConstants.alpha
                    }
                }

        // doOnEach flips isConfirming before the handler runs: the first submit in CREATE or
        // CHANGE sets it true and the handler waits for the confirmation; the second sets it false
        // and the handler compares both entries.
        bindables.submittedValues
                .bindToLifecycle(this)
                .doOnEach { if (mode == CREATE_PIN || mode == CHANGE_PIN) toggleConfirm() }
                .subscribe {
                    // Pin entry mode
                    if (mode == ENTER_PIN) checkPin(showErrorOnMismatch = true)

                    // Challenge mode
                    else if (mode == CHALLENGE) handleChallengeAnswer()

                    // New pin / confirm pin mode
                    else if (!viewModel.isConfirming) {
                        // For pin "1234" and confirmation "1243" the else branch clears both and
                        // the user starts again from the first entry; isNotBlank rejects an empty
                        // match.
                        if (viewModel.pin.isNotBlank() && viewModel.pin == viewModel.pinConfirmation) {
                            val newPin = viewModel.pin
                            mainRealm.withRealm(SavePinAction(newPin))
                            // Cleared before finish so onUserLeaveHint no longer pulls the task
                            // back.
                            appBlockingEnabled = false
                            // CHANGE_PIN moves on to parents mode, while CREATE_PIN only reports
                            // success to its caller.
                            when (mode) {
                                CHANGE_PIN -> startActivity<ParentsModeActivity>()
                                else -> setResult(Activity.RESULT_OK)
                            }
                            finish()
                        } else {
                            viewModel.isError = true
                            viewModel.pin = ""
                            viewModel.pinConfirmation = ""
                            refresh()
                        }
                    }
                }

        //</editor-fold>

        // No PIN stored yet: let the user through
        if (pinFromDb == "" && mode == ENTER_PIN) {
            appBlockingEnabled = false
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Sets the starting hint and text for the current mode.
        refresh()
    }

    /**
     * A mismatch is silent when called from submitEnables and shown as an error when the user
     * submits; a match returns the kid id, if any, in the result intent.
     */
    private fun checkPin(showErrorOnMismatch: Boolean) {
        when {
            !(viewModel.pin == pinFromDb) -> {
                if (showErrorOnMismatch) {
                    viewModel.isError = true
                    viewModel.pin = ""
                    viewModel.pinConfirmation = ""
                    refresh()
                }
            }
            else -> {
                appBlockingEnabled = false
                if (kidUuid != null) {
                    setResult(Activity.RESULT_OK, Intent().putExtra(ARG_KID_UUID, kidUuid))
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }
    }

    /**
     * Resets the error so the confirmation step starts with its own hint.
     */
    private fun toggleConfirm() {
        viewModel.isError = false
        viewModel.isConfirming = !viewModel.isConfirming
        refresh()
    }

    /**
     * The error hint is set after the mode hint, so it overrides it; setText here also feeds back
     * into the transformer's pinChanges stream.
     */
    internal fun refresh() {
        if (viewModel.isConfirming) {
            editTextPin.setHint(R.string.enterpin_confirm_hint)
            editTextPin.setText(viewModel.pinConfirmation)
        } else {
            editTextPin.setHint(
                    when (mode) {
                        ENTER_PIN -> R.string.enterpin_explanation_hint
                        CHANGE_PIN -> R.string.enterpin_set_new_pin_hint
                        CREATE_PIN -> R.string.enterpin_onboard_explanation_hint
                        CHALLENGE -> R.string.all_blank
                    }
            )
            editTextPin.setText(viewModel.pin)
        }
        if (viewModel.isError) {
            editTextPin.setHint(
                    when (mode) {
                        ENTER_PIN -> R.string.enterpin_incorrect_hint
                        CREATE_PIN, CHANGE_PIN -> R.string.enterpin_error_hint
                        CHALLENGE -> R.string.enterpin_forgot_pin_challenge_incorrect_hint
                    }
            )
        }
    }

    /**
     * Compares the raw field text with a string resource; a correct answer reopens the screen in
     * CHANGE_PIN mode.
     */
    private fun handleChallengeAnswer() {
        if (editTextPin.text.toString() == getString (R.string.enterpin_forgot_pin_default_challenge_answer)) {
            startActivity<EnterPinActivity>(ARG_MODE to CHANGE_PIN.name)
            finish()
        } else {
            // Clearing viewModel.pin empties the field, because refresh() shows pin when not
            // confirming.
            viewModel.isError = true
            viewModel.pin = ""
            refresh()
        }
    }

    /**
     * While an ENTER_PIN screen is still blocking, leaving it by the Home button asks the
     * AppBlocker to bring this task back.
     */
    override fun onUserLeaveHint() {
        Timber.d("onUserLeaveHint()")
        if (appBlockingEnabled && mode == ENTER_PIN) {
            appBlockingService.bringToForeground(taskId)
        }
        super.onUserLeaveHint()
    }

    override fun onResume() {
        super.onResume()
        when (mode) {
            // CREATE_PIN is tracked only during onboarding, as decided by needsOnboarding().
            CREATE_PIN -> if (needsOnboarding()) { analyticsService.trackScreen(this, AnalyticsEvent.CREATE_PIN) }
            ENTER_PIN -> analyticsService.trackScreen(this, AnalyticsEvent.ENTER_PIN)
            CHALLENGE -> analyticsService.trackScreen(this, AnalyticsEvent.FORGOT_PIN_ENTER_CHALLENGE)
            CHANGE_PIN -> analyticsService.trackScreen(this, AnalyticsEvent.CHANGE_PIN)
        }
    }

    /**
     * The keypad on screen is the only input, so the soft keyboard stays hidden.
     */
    private fun setInputEnabled(enabled: Boolean) = window.setSoftInputMode(
            if (enabled) WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
            else WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    /**
     * True when no Settings row exists or its lastLaunchTime is null.
     */
    private fun needsOnboarding() = mainRealm.withRealm { realm ->
        realm.where(Settings::class.java).findFirst()?.lastLaunchTime == null
    }

    /**
     * Passed by name in ARG_MODE and rebuilt with valueOf.
     */
    enum class Mode {
        ENTER_PIN,
        CREATE_PIN,
        CHALLENGE,
        CHANGE_PIN
    }

    /**
     * ARG_KID_UUID is also the key under which checkPin returns the kid id in the result.
     */
    companion object {
        private const val ARG_KID_UUID = "ARG_KID_UUID"
        private const val ARG_MODE = "ARG_MODE"
    }
}
