/*
 * Acts as the user and the device for onboarding tests. followAll and idleUntil drive the main
 * looper and the queue of started activities. tap, type, tapPage and launch act on screens.
 * grantUsageAccess, grantDrawOverlays, unpaidStore and deviceHome set up the shadow system
 * services before or during a run. familyOnBackend creates an account through the app's own API
 * client. The only shared state is Robolectric's application and its started-activity queue, which
 * followAll empties.
 */
package org.minovik.hyti.core.onboarding

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.android.vending.billing.IInAppBillingService
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.joda.time.LocalDate
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.ApiClient
import org.minovik.hyti.connector.cottontail.ApiClientFactory
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.api.KidApi
import org.minovik.hyti.connector.cottontail.api.UserApi
import org.minovik.hyti.connector.cottontail.model.ChildRole
import org.minovik.hyti.connector.cottontail.model.ChildWithRoleDto
import org.minovik.hyti.connector.cottontail.model.Gender
import org.minovik.hyti.connector.cottontail.model.UserCreation
import org.minovik.hyti.core.onboarding.a_b_login_register.GetStartedActivity
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity
import org.minovik.hyti.core.onboarding.a_intro.IntroActivity
import java.time.Duration
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.App
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager

/** What a user does on the onboarding screens: tap, wait for the app, grant in Settings. */
object Screens {
    /**
     * Looked up on each access, so it follows the current test's application.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Starts the activities the app asked for, as AppHost.follow does, and returns them all. */
    fun followAll(): List<Activity> {
        // Activities come back in the order they were started.
        val started = mutableListOf<Activity>()
        while (true) {
            // Idling before each read queues any activity that the previous one started while
            // starting up, so the loop ends only when the queue stays empty after idling.
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity ?: return started
            // Activities that AppHost.launch could not create come back as null and are left out.
            AppHost.launch(next)?.let(started::add)
        }
    }

    /** From the launcher icon through the intro's pages to the get-started screen. */
    fun introToGetStarted(): GetStartedActivity {
        // Both are set before the start so the billing bind and any home-screen query already find
        // answers.
        unpaidStore()
        deviceHome()
        val intro = AppHost.start() as IntroActivity
        val pager = intro.findViewById<ViewPager>(R.id.viewPager)
        // The intro's pages appear only after background work; the message names what failed.
        assertTrue("intro pages shown", idleUntil { pager.adapter != null })
        // Four Next taps pass the intro's pages; the last one starts get started.
        repeat(4) { tap(intro, R.id.buttonNext) }
        // of takes its type from the return type, GetStartedActivity.
        return followAll().of()
    }

    /** From the get-started screen, logs in with the screen's own form and waits until it is done. */
    fun logIn(getStarted: GetStartedActivity, email: String, password: String) {
        tap(getStarted, R.id.buttonLogin)
        val login = followAll().of<HytiLoginOrRegisterActivity>()
        type(login, R.id.usernameText, email)
        type(login, R.id.passwordText, password)
        tap(login, R.id.login)
        // Login ends when the form's activity finishes, which comes after background work.
        assertTrue(idleUntil { login.isFinishing })
    }

    /** The family's account mom@example.org, made on the backend from another device, with the kid "kid-1" when asked; returns a client signed in to it. */
    fun familyOnBackend(role: String?, withKid: Boolean): ApiClient {
        // Unauthenticated client, used only to create the user.
        val client = ApiClientFactory.createClient(ApiClientFactory.createHttpClient(false), CottontailConnector.baseUrl)
        // blockingFirst waits for the backend's answer; the created user's id is what the kid call
        // needs.
        val user = client.createService(UserApi::class.java).createUser(UserCreation().setUsername("mom@example.org")
            .setEmail("mom@example.org").setPassword("secret123").setRole(role).setPin("1234")).blockingFirst()
        // Signs in as the user just created, with the same password.
        val auth = ApiClientFactory.createAuthenticatedClient(client, CottontailConnector.tokenUrl, "YOUR_CLIENT_ID",
            "YOUR_CLIENT_SECRET", "mom@example.org", "secret123", false)
        // ignoreElements().blockingAwait() waits for the call to complete, dropping its response
        // and rethrowing any error.
        if (withKid) auth.createService(KidApi::class.java).createKidByUserId(user.id, ChildWithRoleDto().setId("kid-1").setName("Leo")
            .setBirthday(LocalDate(2016, 5, 2)).setGender(Gender.MALE).setFavoriteColor(7).setRelation(ChildRole.MOM))
            .ignoreElements().blockingAwait()
        return auth
    }

    /** Starts a screen as the router starts it, with no extras. */
    inline fun <reified T : Activity> launch(): T = AppHost.launch(Intent(app, T::class.java)) as T

    /**
     * Throws if the view is missing, because of !!.
     */
    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id)!!.setText(text)

    /**
     * The most recently started activity of the type; last() throws NoSuchElementException when
     * none is in the list.
     */
    inline fun <reified T : Activity> List<Activity>.of(): T = filterIsInstance<T>().last()

    fun tap(activity: Activity, id: Int) {
        // The looper is idled after the click, so work posted by the click handler runs before the
        // caller checks anything.
        activity.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a tour page where the pager's touch listener takes a press and a release close together as a tap. */
    fun tapPage(pager: ViewPager) {
        // Both events share one down time; the release comes 50 ms later and 5 px right and 2 px
        // down of the press.
        val now = SystemClock.uptimeMillis()
        // The listener is called directly, not reached through the view's touch dispatch.
        val touch = shadowOf(pager).onTouchListener
        touch.onTouch(pager, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        touch.onTouch(pager, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 105f, 102f, 0))
        // A condition that is always true runs exactly one 20 ms looper step.
        idleUntil { true }
    }

    /** Contrast ratio, as WCAG counts it, of a text's colour with the solid background of the view behind it. */
    fun contrast(text: TextView, behind: View = text): Double {
        // Needs a GradientDrawable background with a colour set; current picks the drawable for
        // the view's current state.
        val background = (behind.background.current as GradientDrawable).color!!.defaultColor
        // Adding 0.05 to each luminance and sorting puts the lighter colour over the darker: white
        // on black gives 1.05 / 0.05 = 21.
        val (light, dark) = listOf(text.currentTextColor, background).map { Color.luminance(it) + 0.05 }.sortedDescending()
        return (light / dark).toDouble()
    }

    /** Runs the main looper until the condition holds, for work that hops through Rx schedulers. */
    fun idleUntil(millis: Long = 20_000, condition: () -> Boolean): Boolean {
        // Defaults to 20 s of real time. Each pass moves the shadow clock on by 20 ms, checks the
        // condition, then sleeps 20 ms. It returns true as soon as the condition holds and false
        // once the deadline passes.
        val end = System.currentTimeMillis() + millis
        while (true) {
            // Lets the clock go on too, for players and pollers that wait on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Hands an activity's result back to the one that started it for a result. */
    fun returnResult(caller: Activity, callee: Activity) {
        val shadow = shadowOf(callee)
        // The callee's own intent is what ties the result to the caller's request.
        shadowOf(caller).receiveResult(callee.intent, shadow.resultCode, shadow.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Usage access, as Settings grants it: the app op is allowed and the usage API answers. */
    fun grantUsageAccess() {
        // The app op and a usage entry for this app's own package over the last minute, so both
        // the op check and a usage query succeed.
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val now = System.currentTimeMillis()
        shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).addUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.packageName)
                .setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).setLastTimeUsed(now).build())
    }

    /** The store's billing service as the subscription screen binds it, answering unpaid. */
    fun unpaidStore() = shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
        ComponentName("com.android.vending", "InAppBillingService"), IInAppBillingService.Unpaid().asBinder())

    /** The device's own home screen, which is the default home until the user picks this app. */
    fun deviceHome() {
        val home = ComponentName("com.android.launcher3", "com.android.launcher3.Launcher")
        // A second app answering MAIN with HOME and DEFAULT, so home queries find more than this
        // app.
        shadowOf(app.packageManager).addActivityIfNotPresent(home)
        shadowOf(app.packageManager).addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /**
     * Overlay permission as Settings grants it.
     */
    fun grantDrawOverlays() = ShadowSettings.setCanDrawOverlays(true)
}
