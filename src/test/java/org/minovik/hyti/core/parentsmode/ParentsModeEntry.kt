/*
 * Shared setup for the parents-mode tests, working directly on the application's main Realm.
 * seed() writes a parent account, its kids, an active session on the first kid and a launch time,
 * all in one transaction. enter() then drives the launcher, account chooser and PIN pad into
 * ParentsModeActivity, and backToKidsMode() leads back out through the launcher explanation into
 * kids mode. idle() and waitFor() let posted work and background work finish between steps. seed()
 * must run before the other helpers so the screens find their data.
 */
package org.minovik.hyti.core.parentsmode

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.content.pm.PackageManager
import android.support.v4.view.ViewPager
import org.junit.Assert.assertTrue
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.core.onboarding.h_app_launcher.AppLauncherExplanationActivity
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.account.ChooseAccountActivity
import org.minovik.hyti.core.pin.EnterPinActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.util.Date

/** Onboarding done (a launch time and an active session), a parent with PIN 1234 and the given kids. */
internal object ParentsModeEntry {
    /**
     * Looked up from the running application on every access, so each test uses the Realm of its
     * own application instance.
     */
    val store: RealmRepository get() = (RuntimeEnvironment.getApplication() as App).mainRealm

    /**
     * Kids get ids kid0, kid1 and so on in argument order; all are female, aged eight, with one
     * fixed colour. configure runs last inside the same transaction, so a test can change Settings
     * without a second write. At least one kid name is needed for the session's first(), and the
     * Settings row must already exist for the !!.
     */
    fun seed(vararg kidNames: String, configure: (Settings) -> Unit = {}) {
        store.withRealm { realm ->
            realm.executeTransaction {
                val account = realm.copyToRealm(Account.createParent("u1", "parent", false).apply {
                    pin = "1234"
                    role = Account.Role.MOM.name
                    isParentsModeEnabled = true
                })
                kidNames.forEachIndexed { i, name ->
                    account.kids.add(realm.copyToRealm(Kid.createKid(realm, "kid$i", name, Kid.Gender.FEMALE,
                            LocalDate.now().minusYears(8), 0xFF3366CC.toInt())))
                }
                // copyToRealmOrUpdate replaces any stored Session with the same primary key
                // instead of adding a second one.
                realm.copyToRealmOrUpdate(Session.create(account).apply {
                    kid = account.kids.first()!!
                    isActive = true
                })
                realm.where(Settings::class.java).findFirst()!!.apply {
                    // A launch time marks onboarding as done, so AppHost.start() opens the account
                    // chooser.
                    lastLaunchTime = Date()
                    configure(this)
                }
            }
        }
    }

    /** From the launcher through the account chooser and the parent's PIN into parents mode. */
    fun enter(pin: String = "1234"): ParentsModeActivity {
        // If the start lands anywhere else, the assertion fails with that screen's class name as
        // its message.
        val chooser = AppHost.start()
        assertTrue(chooser.javaClass.name, chooser is ChooseAccountActivity)
        val list = chooser.findViewById<RecyclerView>(R.id.recyclerView)
        // Measured and laid out by hand at 1080×1920 so that row 0 has a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardView).performClick()
        // keys[d] is the button for digit d. Each PIN character picks its button by subtracting
        // '0', for example '3' - '0' = 3.
        val keys = listOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)
        val pad = AppHost.follow(chooser) as EnterPinActivity
        pin.forEach { pad.findViewById<View>(keys[it - '0']).performClick() }
        idle()
        assertTrue(pad.isFinishing)
        // The PIN pad's result is delivered to the chooser by hand, using the pad's own intent and
        // RESULT_OK, and the chooser then opens parents mode.
        shadowOf(chooser).receiveResult(pad.intent, Activity.RESULT_OK, null)
        return AppHost.follow(chooser) as ParentsModeActivity
    }

    /**
     * From parents mode back to the first kid's kids mode through the drawer's kid row. Parents mode has switched
     * the kids-mode home off by then, so the app explains the launcher and the user picks this app as home.
     */
    fun backToKidsMode(parents: ParentsModeActivity): KidsModeActivity {
        val app = RuntimeEnvironment.getApplication()
        Screens.deviceHome()
        // Parents mode disables the kids-mode component asynchronously, and the kid row is only
        // tapped once that has happened.
        waitFor("parents mode to switch the kids-mode home off") {
            app.packageManager.getComponentEnabledSetting(ComponentName(app, KidsModeActivity::class.java)) ==
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        val rows = parents.findViewById<RecyclerView>(R.id.recyclerViewReturnToKidsMode)
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 600, 1200)
        // Row 0 is the first kid, matching the session seed() created.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val explanation = AppHost.follow(parents) as AppLauncherExplanationActivity
        explanation.findViewById<View>(R.id.buttonNext).performClick()
        idle()
        // The explanation's next button starts a home intent. It is relaunched limited to this
        // package, as if the user had picked this app as home.
        val home = shadowOf(app).nextStartedActivity
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        val kidsMode = AppHost.launch(home.setPackage(app.packageName)) as KidsModeActivity
        // Kids mode sets the pager's adapter only after its data loads, so the helper waits for it
        // before returning.
        waitFor("the kids-mode pages") { kidsMode.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        return kidsMode
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI work completes before the next check.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets Rx work on other threads finish, idling the main looper in between. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // A ten-second limit. The condition is polled every 20 ms with the main looper idled each
        // time, so main-thread callbacks from background work can run. On timeout, check() throws
        // an IllegalStateException that names what was awaited.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(20)
            idle()
        }
    }
}
