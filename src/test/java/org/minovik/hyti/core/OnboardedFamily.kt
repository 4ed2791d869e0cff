/*
 * Puts the Robolectric app into the state a finished onboarding leaves behind, so UI tests can
 * start past the first run. setUp installs three launchable packages in the shadow package manager
 * and grants overlay and usage access. It then writes, in one Realm transaction, the parent, two
 * kids, their app selections, an active session and a last-launch time. The kid ids exist only
 * once that transaction runs, so anna and ben can be read only after setUp. idleUntil pumps the
 * main looper for tests that wait on background work.
 */
package org.minovik.hyti.core

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Process
import com.facebook.internal.FacebookInitProvider
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager
import org.threeten.bp.LocalDate
import java.util.Date

/**
 * The store as onboarding leaves it: a parent with a PIN and two kids (Anna in the session, Ben),
 * each with an installed class app and recess app, onboarding finished and the permissions granted.
 */
object OnboardedFamily {
    /**
     * The parent's PIN; tests type it to get past the PIN screen.
     */
    const val PIN = "1357"
    const val ANNA_CLASS = "com.example.reader"
    const val ANNA_RECESS = "com.example.game"
    const val BEN_CLASS = "com.example.maths"
    /**
     * Set inside setUp's transaction from the stored kids' ids; reading either one before setUp
     * throws UninitializedPropertyAccessException.
     */
    lateinit var anna: String
    lateinit var ben: String

    /**
     * Looked up on every access, so it always refers to the current test's application rather than
     * one cached from an earlier test.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    fun setUp() {
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "${app.packageName}.FacebookInitProvider")
        // Each package gets the label that kids mode's grid later shows for it.
        mapOf(ANNA_CLASS to "Reader", ANNA_RECESS to "Game", BEN_CLASS to "Maths").forEach(::install)
        // Both permissions are in place before any screen runs, as they would be at the end of
        // onboarding.
        grantPermissions()
        // One transaction, so the account, kids, selections and session are committed together.
        app.mainRealm.withRealm { realm ->
            realm.executeTransaction {
                // The parent has the PIN set and parents mode enabled.
                val parent = realm.copyToRealm(Account.create("p1", "parent", Account.Role.MOM, true).apply {
                    pin = PIN
                    isParentsModeEnabled = true
                })
                // The managed copies returned by copyToRealm are the objects that the following
                // lines change, link and read ids from.
                val annaKid = realm.copyToRealm(Kid.createKid(realm, null, "Anna", Kid.Gender.FEMALE, LocalDate.of(2015, 1, 1), Color.BLUE))
                val benKid = realm.copyToRealm(Kid.createKid(realm, null, "Ben", Kid.Gender.MALE, LocalDate.of(2013, 1, 1), Color.GREEN))
                // Gives Anna 7 carrots, which KidsModeActivityTest expects to read back as "7".
                annaKid.setCarrotValue(realm, 7.0)
                // The tests expect the chooser to list the parent first, then Anna, then Ben.
                parent.kids.add(annaKid)
                parent.kids.add(benKid)
                anna = annaKid.id
                ben = benKid.id
                // Ben gets only a class app, so his recess page comes out empty.
                realm.copyToRealm(KidAppSelection.create(anna, ANNA_CLASS, ActivityKind.CLASS, "Reader"))
                realm.copyToRealm(KidAppSelection.create(anna, ANNA_RECESS, ActivityKind.RECESS, "Game"))
                realm.copyToRealm(KidAppSelection.create(ben, BEN_CLASS, ActivityKind.CLASS, "Maths"))
                // Anna is the kid in the active session; choosing another kid in the chooser must
                // replace her, which ChooseAccountActivityTest checks.
                realm.copyToRealmOrUpdate(Session.create(parent).apply { kid = annaKid; isActive = true })
                // Needs a Settings row to exist already (!! throws otherwise); a non-null last
                // launch is what lets a start open the account chooser, and KidsModeActivityTest
                // clears it to get the end-of-onboarding case.
                realm.where(Settings::class.java).findFirst()!!.lastLaunchTime = Date()
            }
        }
    }

    /** An installed app with a launcher activity, as the package manager reports it. */
    fun install(packageName: String, label: String) {
        val pm = shadowOf(app.packageManager)
        // The launcher activity is named after the package, for example com.example.reader.Main.
        val component = ComponentName(packageName, "$packageName.Main")
        pm.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        pm.setApplicationIcon(packageName, ColorDrawable(Color.GREEN))
        pm.addActivityIfNotPresent(component)
        // The MAIN and LAUNCHER filter is what makes the package show up when launchable apps are
        // queried.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    fun grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // The usage entry for the Reader package covers the last minute, from now minus 60 000 ms
        // up to now, so a daily usage query finds data.
        val now = System.currentTimeMillis()
        shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).addUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(ANNA_CLASS)
                .setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).setLastTimeUsed(now).build())
    }

    /** Runs the main looper until the condition holds, for work that hops through Schedulers.io(). */
    fun idleUntil(condition: () -> Boolean) {
        // The deadline is 5 s after the call. Each pass runs the posted main-looper work, checks
        // the condition and sleeps 20 ms so background threads can post more. When the time runs
        // out it returns just as it does on success, so callers assert the condition afterwards.
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
