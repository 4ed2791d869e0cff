/*
 * Shows the first onboarding screen, where the user can start as a new user, go to login, or scan
 * a QR code to sign in. On creation it injects its services and tints an icon on older Android
 * versions. It then either skips onboarding when parents mode is on, or wires its buttons and may
 * open the subscription screen. A scan result comes back through onActivityResult: the code is
 * decoded into two values and sent to login, then a backend sync runs, and the outcome is shown,
 * tracked and routed through the onboarding router.
 */
package org.minovik.hyti.core.onboarding.a_b_login_register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Base64
import android.view.View
import android.arch.lifecycle.ViewModelProviders
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_get_started.*
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.exception.AuthenticationException
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator
import org.minovik.hyti.core.onboarding.a_e_connect_device.ConnectDeviceQRActivity
import org.minovik.hyti.core.parentsmode.subscription.SubscriptionActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class GetStartedActivity : BaseActivity() {

    private lateinit var viewModel: GetStartedViewModel
    @Inject lateinit var onboardingNavigationService: OnboardingRouter
    @Inject lateinit var connectorService: CottontailConnector
    @Inject lateinit var syncService: SyncCoordinator
    /**
     * Read lazily from the launching intent. When the extra is absent it defaults to true, so the
     * subscription screen opens unless a caller passes false.
     */
    private val shouldShowSubscription by lazy { intent.getBooleanExtra("ARG_SHOW_SUBSCRIPTION", true) }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any injected field is touched, including the router check below.
        App.COMPONENT.injectGetStartedActivity(this)
        setContentView(R.layout.activity_get_started)
        // Below Android M the smartphone icon is tinted by hand and set as the text's left
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val color = ContextCompat.getColor(this, R.color.almost_white)
            ContextCompat.getDrawable(this, R.drawable.ic_smartphone)!!.also {
                it.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                textConnectDevice.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        }
        viewModel = ViewModelProviders.of(this).get(GetStartedViewModel::class.java)
        // In parents mode onboarding is skipped, and neither the click listeners nor the
        // subscription screen are set up.
        if (onboardingNavigationService.isParentsModeEnabled()) {
            onboardingNavigationService.skipOnboarding(this)
        } else {
            setUpClickListeners()
            if (shouldShowSubscription) {
                startActivity(Intent(this, SubscriptionActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ConnectDeviceQRActivity.scanMode -> when (resultCode) {
                Activity.RESULT_OK -> {
                    progressBar.visibility = View.VISIBLE
                    // Reached only for the scan request code with RESULT_OK; the returned intent
                    // is expected to carry the scanned text.
                    val barcode = data!!.getStringExtra(ConnectDeviceQRActivity.argDataKey)
                    Timber.d("Got barcode data")
                    try {
                        // The scanned code holds the two login values, Base64-encoded and separated by ";;"
                        String(Base64.decode(barcode, Base64.DEFAULT)).split(";;").also {
                            // Destructuring takes the first two parts, so "a;;b;;c" gives a and b.
                            // Text without ";;" has one part and throws, landing in the catch
                            // below as an invalid code; bad Base64 fails the same way.
                            val (username, password) = it
                            // The try/catch covers only decoding, so login and sync failures
                            // arrive in the error callback instead. Sync starts only after login
                            // completes, results are handled on the main thread, and the chain is
                            // bound to this activity's lifecycle.
                            connectorService.login(username, password).bindToLifecycle(this)
                                .andThen(syncService.syncToBackend(true))
                                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                                    progressBar.visibility = View.GONE
                                    analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_140_SCAN_QR_LOGGED_IN)
                                    Toasty.success(this, "Logged in successfully").show()
                                    // The isRegistering flag is saved before routing on with the
                                    // logged-in action.
                                    App.SESSION_PREFS.edit().putBoolean("isRegistering", true).apply()
                                    onboardingNavigationService.navigateOnboarding(this, "ACTION_LOGGED_IN")
                                }, {
                                    progressBar.visibility = View.GONE
                                    Timber.e("Login error:")
                                    Timber.e(it)
                                    // The message and the tracked event depend on the error type:
                                    // a rejected login versus any other failure.
                                    Toasty.error(this, when (it) {
                                        is AuthenticationException -> "Email Address or Password is Incorrect"
                                                .also { analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_100_SCAN_QR_BAD_LOGIN) }
                                        else -> "Failed to log in. Please Try again."
                                                .also { analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_110_SCAN_QR_CODE_FAILED_UNKNOWN) }
                                    }).show()
                                })
                        }
                    } catch (e: Throwable) {
                        progressBar.visibility = View.GONE
                        analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_120_SCAN_QR_INVALID_QR_CODE)
                        Toasty.error(this, "Invalid QR code").show()
                        Timber.e(e)
                    }
                }
                else -> analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_130_SCAN_QR_NO_CODE_SCANNED)
                            .also { Toasty.info(this, "No QR code scanned").show() }
            }
        }
    }

    override fun onBackPressed() {
        // Back navigation is left to the router; the default back behaviour is not invoked here.
        onboardingNavigationService.navigateBack(this)
    }

    private fun setUpClickListeners() {
        getStarted.setOnClickListener {
            // The view model seeds local data synchronously before navigation, so the next screen
            // sees it.
            viewModel.onGetStarted()
            onboardingNavigationService.navigateOnboarding(this, "ACTION_GET_STARTED")
        }
        buttonLogin.setOnClickListener {
            onboardingNavigationService.navigateOnboarding(this, "ACTION_LOGIN", false)
        }
        textConnectDevice.setOnClickListener {
            // Uses scanMode as the request code, which is the value onActivityResult matches on.
            startActivityForResult(Intent(this, ConnectDeviceQRActivity::class.java),
                ConnectDeviceQRActivity.scanMode)
        }
    }

    companion object

}
