/*
 * Offers a subscription purchase through the Play in-app billing service, which is bound over IPC,
 * and closes itself once the subscription is owned or a purchase succeeds. onCreate injects
 * dependencies, wires the buttons and starts the bind. When the service connects, existing
 * purchases are checked. The Submit button asks for a buy intent, and its outcome comes back
 * through onActivityResult. Cancel and Later store a remind-later choice on the session's user,
 * but only outside onboarding. During onboarding, Back is routed through the onboarding router.
 */
package org.minovik.hyti.core.parentsmode.subscription

import es.dmoral.toasty.Toasty

import timber.log.Timber

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.TextView

import com.android.vending.billing.IInAppBillingService
import com.appsflyer.AppsFlyerLib

import javax.inject.Inject

import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SubscriptionActivity : BaseActivity() {
    /**
     * Null until the billing connection delivers a service, and null again after a disconnect.
     * queryPurchases and launchPurchaseFlow dereference it with !!, so they need the connection to
     * be up.
     */
    private var billingService: IInAppBillingService? = null
    @Inject
    lateinit var mainRealm: RealmRepository
    @Inject
    lateinit var onboardingNavigationService: OnboardingRouter
    // Onboarding is still running while no launch time has been stored.
    private val isOnboarding by lazy {
        // Lazy evaluates this once, on first access, and caches it. A missing Settings row also
        // counts as onboarding, because the null-safe chain then yields null.
        mainRealm.withRealm {
            it.where(Settings::class.java).findFirst()?.lastLaunchTime == null
        }
    }
    private val billingConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            billingService = null
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Purchases are checked as soon as the service is available, so an already owned
            // subscription closes the screen with no user action.
            billingService = IInAppBillingService.Stub.asInterface(service)
            if (queryPurchases()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyOrientationFromResources()
        // Injection must come before anything that touches mainRealm or the router, including
        // isOnboarding and the button handlers.
        App.COMPONENT.injectSubscriptionActivity(this)
        setContentView(R.layout.activity_subscription)
        setupButtons()
        // Binding is asynchronous, so billingService stays null until onServiceConnected runs.
        bindBillingService()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d(">>>> REQUEST CODE: $requestCode")
        Timber.d(">>>> RESULT CODE: $resultCode")
        data?.extras?.let { extras ->
            for (key in extras.keySet()) {
                Timber.d(">>>> DATA: $key -> ${extras[key]}")
            }
            // On a 0 response code, a subscribe event with fixed revenue values goes to AppsFlyer
            // and the screen closes. Any other code leaves the screen open.
            if (extras.getInt("RESPONSE_CODE") == 0) {
                val eventValues = HashMap<String, Any>()
                eventValues["af_revenue"] = 9.99
                eventValues["af_currency"] = "USD"
                eventValues["af_content_id"] = "monthly_subscription"
                eventValues["renewal"] = false
                AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_subscribe", eventValues)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding depends on a service having been delivered and not since lost.
        if (null != billingService) unbindService(billingConnection)
    }

    override fun onBackPressed() {
        // During onboarding the router decides where Back leads, instead of the default finish.
        if (isOnboarding) {
            onboardingNavigationService.navigateBack(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    private fun bindBillingService() {
        val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        // Setting the Play Store package makes the bind intent explicit, which newer Android
        // versions require for bindService.
        serviceIntent.setPackage("com.android.vending")
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE)
    }

    private fun queryPurchases(): Boolean {
        val bundle = billingService!!.getPurchases(3, packageName, "subs", null)
        for (key in bundle.keySet()) {
            Timber.d(">>>> PURCHASE DATA: $key -> ${bundle[key]}")
        }
        // True only when the item list exists and contains the same product id that
        // launchPurchaseFlow buys. A missing list yields false.
        return bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")?.contains("support_our_mission_") == true
    }

    private fun launchPurchaseFlow() {
        val buyIntentBundle = billingService!!.getBuyIntent(3, packageName, "support_our_mission_", "subs", null)
        for (key in buyIntentBundle.keySet()) {
            Timber.d(">>>> BUNDLE DATA: $key -> ${buyIntentBundle[key]}")
        }
        val intent: PendingIntent? = buyIntentBundle.getParcelable("BUY_INTENT")
        // Without a BUY_INTENT there is nothing to launch, so an error toast is shown and the user
        // can press Submit again.
        if (null == intent) {
            Toasty.error(this, "Could not load subscription...Please try again").show()
        } else {
            // Starts the Play purchase screen with request code 1. Its result arrives in
            // onActivityResult, which does not check the request code.
            startIntentSenderForResult(
                    intent.intentSender,
                    1,
                    Intent(),
                    0,
                    0,
                    0
            )
        }
    }

    private fun setupButtons() {
        findViewById<TextView>(R.id.buttonSubmit).setOnClickListener { launchPurchaseFlow() }
        findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            // Cancel stores remindLater = false and Later stores true. Both then close the screen.
            writeOnboardingFlag(false)
            finish()
        }
        findViewById<TextView>(R.id.buttonLater).setOnClickListener {
            writeOnboardingFlag(true)
            finish()
        }
    }

    private fun writeOnboardingFlag(remindLater: Boolean) {
        mainRealm.withRealm { realm ->
            if (!isOnboarding) {
                realm.executeTransaction {
                    val session = realm.where(Session::class.java).findFirst()!!
                    session.user.remindLater = remindLater
                }
            }
        }
    }

    companion object
}
