/*
 * Runs the device-connection step of onboarding. It shows either an intro fragment or a three-page
 * tour, and the tour's last page shows a QR code built from the stored account's username and
 * password. onCreate injects dependencies and leaves early when offline. Otherwise it builds the
 * pager, its dots, a tap-to-advance touch handler and the got-it button. skipDeviceConnection,
 * reconnectDevice and startDeviceConnection are public entry points that either reveal the tour or
 * route on. Every exit goes through navigateNext or navigateToRegistration, which hand an action
 * string to the onboarding router.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import es.dmoral.toasty.Toasty

import javax.inject.Inject
import org.jetbrains.anko.support.v4.withArguments
import org.minovik.hyti.R
import org.minovik.hyti.core.FragmentListPagerAdapter
import org.minovik.hyti.core.onboarding.e_tour.TourViewPager
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class ConnectDeviceActivity: BaseActivity() {
    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var onboardingNavigationService: OnboardingRouter

    companion object {
        /**
         * Boolean intent extra; when true, onCreate shows the tour pager at once instead of adding
         * the intro fragment.
         */
        val skipIntroArgKey = "ARG_SKIP_INTRO"
        /**
         * Action strings passed to OnboardingRouter.navigateOnboarding to choose the next
         * onboarding screen.
         */
        val adultOnlyAction = "ACTION_ADULT_ONLY"
        val multiuserAction = "ACTION_MULTIUSER"
        val registrationAction = "ACTION_REGISTRATION"
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    private val skipIntro by lazy {
        intent.getBooleanExtra(skipIntroArgKey, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyOrientationFromResources()

        // Injected before the offline check because navigateNext, called there, uses mainRealm and
        // the router.
        App.COMPONENT.injectConnectDeviceActivity(this)

        // When offline, the activity returns before setContentView, so none of the pager or button
        // setup runs and the user is routed on at once.
        if (!App.INSTANCE.isNetworkConnected()) {
            Toasty.info(this, getString(R.string.all_connect_to_internet)).show()
            navigateNext()
            return
        }

        setContentView(R.layout.activity_connect_device)

        val encodedCredentials = getEncodedCredentials()

        // Only the third page gets the Base64 credentials, under the key from
        // ConnectIntroStep3Fragment.getQrDataArgKey.
        val pages = listOf(
                ConnectIntroStep1Fragment(),
                ConnectIntroStep2Fragment(),
                ConnectIntroStep3Fragment().withArguments(ConnectIntroStep3Fragment.getQrDataArgKey() to encodedCredentials)
        )

        connectDevicePager.adapter = FragmentListPagerAdapter(pages, supportFragmentManager)

        connectDevicePager.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Position 2 is the third, QR page, so the got-it button appears only there.
                val visibility = if (position == 2) View.VISIBLE else View.GONE
                buttonGotIt.visibility = visibility
            }
        })

        connectLayoutDots.setupWithViewPager(connectDevicePager)

        // A tap (little movement between down and up) advances to the next page.
        connectDevicePager.setOnTouchListener(object: View.OnTouchListener {
            // Tap tolerance in pixels on each axis.
            val threshold = 50

            var downX = 0F
            var downY = 0F

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        // Both axes must move less than 50 between down and up. Example: down at
                        // (100, 200) and up at (130, 240) moves 30 and 40, so the pager advances.
                        // Up at (160, 200) moves 60 on x, so false is returned and the event is
                        // left to the pager.
                        val isX = (downX + threshold) > event.x && (downX - threshold) < event.x
                        val isY = (downY + threshold) > event.y && (downY - threshold) < event.y

                        if(isX && isY) {
                            val pager = findViewById<TourViewPager>(R.id.connectDevicePager)!!
                            pager.currentItem += 1
                            pager.setCurrentItem(pager.currentItem, true)
                            return true
                        }
                    }
                }

                return false
            }

        })

        if (skipIntro) {
            showTourPager()
        }
        else {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.connectDeviceContainer, ConnectDeviceFragment())
                    .commit()
        }

        buttonGotIt.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                navigateNext()
            }
        })
    }

    fun showTourPager() {
        connectDeviceContainer.visibility = View.GONE
        connectDevicePager.visibility = View.VISIBLE
        connectLayoutDots.visibility = View.VISIBLE
    }

    fun navigateNext() {
        // copyFromRealm detaches the user, so it is read as a plain object outside the withRealm
        // block. isLocked is the flag WhoUsesDeviceViewModel.saveAdultOnly writes, so locked
        // accounts take the adult-only route and all others take the multiuser one.
        val account = mainRealm.withRealm { it.copyFromRealm(it.where(Session::class.java).findFirst()!!.user) }

        if(account.isLocked) {
            onboardingNavigationService.navigateOnboarding(this, adultOnlyAction)
        }
        else {
            onboardingNavigationService.navigateOnboarding(this, multiuserAction)
        }
    }

    /** The "later" choice: a reminder is scheduled and the flow goes on without a device. */
    fun skipDeviceConnection() = navigateNext()

    /** A device was connected before, so the account's QR code can be shown at once. */
    fun reconnectDevice() = showTourPager()

    /** The QR code holds the account's credentials, so an account must be registered first. */
    fun startDeviceConnection() {
        // A missing Settings row gives null, which is not true, so it counts as logged out and
        // leads to registration.
        if (mainRealm.withRealm { it.where(Settings::class.java).findFirst()?.isLoggedIn == true }) showTourPager()
        else navigateToRegistration()
    }

    fun navigateToRegistration() {
        onboardingNavigationService.navigateOnboarding(this, registrationAction)
    }

    /**
     * Each getter looks its view up again on every access. Its !! throws if the view is absent,
     * for example before setContentView.
     */
    val connectDeviceContainer get() = findViewById<FrameLayout>(R.id.connectDeviceContainer)!!
    val connectDevicePager get() = findViewById<TourViewPager>(R.id.connectDevicePager)!!
    val connectLayoutDots get() = findViewById<TabLayout>(R.id.connectLayoutDots)!!
    val buttonGotIt get() = findViewById<Button>(R.id.buttonGotIt)!!

    private fun getEncodedCredentials() = mainRealm.withRealm {
        val account = it.where(Session::class.java).findFirst()!!.user
        // Username and password are joined by ;; and Base64-encoded from UTF-8 bytes.
        // Base64.DEFAULT also adds line terminators, so the QR payload ends with a newline.
        val credentials = account.username + ";;" + account.password
        Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }
}
