/*
 * Builds the starting state for device-control tests directly in the main realm, and holds the
 * Robolectric steps those tests share. storeKid writes a parent, a kid, app selections and an
 * active kids-mode session in one transaction, then returns the kid's id. install and installStore
 * add activities to the shadow package manager so that intents resolve to them. enterKidsMode
 * instead goes the user's way, through onboarding and the account chooser. waitFor is the polling
 * loop that lets background work and main-looper tasks finish.
 */
package org.minovik.hyti.crosscutting

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

/** State the device-control tests start from: a parent with one kid in the session, as kids mode leaves it. */
object KidFixture {
    /**
     * The cast to App fails if Robolectric runs another application class.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Stores a parent, a kid with the given class and recess apps and carrot balance, and a kids-mode session. */
    fun storeKid(classApps: List<String>, recessApps: List<String>, carrots: Double, setup: (Kid) -> Unit = {}): String =
        app.mainRealm.withRealm { realm ->
            lateinit var kidId: String
            // Everything is written in one transaction, so the session never points to a
            // half-stored kid.
            realm.executeTransaction {
                // The kid's birth date is eight years before today.
                val kid = realm.copyToRealm(Kid.createKid(realm, null, "Mia", Kid.Gender.FEMALE, LocalDate.now().minusYears(8), 0))
                kid.setCarrotValue(realm, carrots)
                // The balance is set first, then carrotsEarned is zeroed.
                kid.carrotsEarned = 0.0
                // setup receives the managed kid inside the transaction, so its changes, such as
                // schedule windows or duration, are stored with the kid.
                setup(kid)
                val parent = realm.copyToRealm(Account.createParent("p1", "parent", false))
                parent.kids.add(kid)
                // copyToRealmOrUpdate updates a row whose primary key already exists, where
                // copyToRealm would throw.
                classApps.forEach { realm.copyToRealmOrUpdate(KidAppSelection.create(kid.id, it, ActivityKind.CLASS, it)) }
                recessApps.forEach { realm.copyToRealmOrUpdate(KidAppSelection.create(kid.id, it, ActivityKind.RECESS, it)) }
                // The session marks this kid as the active kids-mode kid. carrots() reads the kid
                // back through it.
                realm.copyToRealmOrUpdate(Session.create(parent).apply { this.kid = kid; kidsMode = true; isActive = true })
                // kidId is lateinit because it is set only inside the transaction lambda and read
                // after it returns.
                kidId = kid.id
            }
            kidId
        }

    /**
     * The balance of the kid in the first stored session, as getCarrotValue computes it with the
     * realm.
     */
    fun carrots(): Double = app.mainRealm.withRealm { it.where(Session::class.java).findFirst()!!.kid.getCarrotValue(it) }

    /** Installs a launchable app on the device, as the package manager shows one. */
    fun install(packageName: String) {
        val pm = shadowOf(app.packageManager)
        // The activity name is the package plus ".Main". The MAIN action with the LAUNCHER
        // category is what makes it appear launchable.
        val component = ComponentName(packageName, "$packageName.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Installs an app store that opens market:// links. */
    fun installStore() {
        val pm = shadowOf(app.packageManager)
        val component = ComponentName("com.example.store", "com.example.store.Details")
        pm.addActivityIfNotPresent(component)
        // Only VIEW intents with the market scheme and the DEFAULT category resolve to this
        // activity.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
    }

    /** The family onboarding leaves (core's OnboardedFamily), from the launcher through the account chooser into kids mode as Anna. */
    fun enterKidsMode(): KidsModeActivity {
        OnboardedFamily.setUp()
        val chooser = AppHost.start()
        tapRow(chooser.findViewById(R.id.recyclerView), 1)
        val kidsMode = AppHost.follow(chooser) as KidsModeActivity
        // The pager's adapter is set after the screen opens, so the wait ends once kids mode has
        // loaded its content.
        waitFor { kidsMode.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        return kidsMode
    }

    /** Taps the card of a list's row, the list laid out on a phone-sized screen. */
    fun tapRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The click goes to the cardView inside the row, not to the row's root view.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cardView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper until the condition holds or about [seconds] have passed. */
    fun waitFor(seconds: Int = 5, condition: () -> Boolean): Boolean {
        // Runs seconds × 20 rounds, each with a 50 ms sleep. The default of 5 gives 100 rounds:
        // about 5 s plus idling time.
        repeat(seconds * 20) {
            // Idling runs what background work has posted to the main looper; the sleep gives that
            // work time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        // One last idle and check after the loop, so a condition met during the final sleep still
        // counts.
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }
}
