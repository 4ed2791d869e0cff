/*
 * Reports screen views and events to Firebase Analytics, reading and writing Realm Settings and
 * Session data to shape them. Each screen view gets a name from the AppRegistry mapper, or else
 * from the class's simple name, and that name is then checked against the onboarding pattern. A
 * numbered onboarding screen logs an OnboardingStepEvent once per number, but only while the flag
 * is off and onboarding is not complete. Every event passed to logEvent gets
 * days_since_first_launch added first. The Settings reads use findFirst()!!, so a Settings row
 * must already exist.
 */
package org.minovik.hyti.crosscutting.analytics

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.minovik.hyti.crosscutting.analytics.events.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.events.onboarding.OnboardingStepEvent
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent as AnalyticsScreen
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.persistence.model.toInstant as toThreeTenInstant

class AnalyticsTracker(context: Context,
                       private val analyticsScreenMapper: AppRegistry,
                       private val mainRealm: RealmRepository) {

    /**
     * Each prefix becomes the pattern "^prefix_(digits).*$"; with this single entry a screen name
     * is checked once.
     */
    private val onboardingPrefixes = listOf("onboarding")
    private val analytics = FirebaseAnalytics.getInstance(context)

    fun trackActivity(activity: Activity) {

        // Mapped screens are sent as their lowercased name; unmapped activities fall back to the
        // class's simple name unchanged.
        val screenName = analyticsScreenMapper.getScreenForActivity(activity)?.toLowerCaseName() ?: activity.javaClass.simpleName
        sendScreenView(activity, screenName)
    }

    fun trackScreen(activity: Activity, screen: AnalyticsScreen) {

        sendScreenView(activity, screen.toLowerCaseName())
    }

    fun trackFragment(activity: Activity, fragment: Fragment) {

        val screenName = analyticsScreenMapper.getScreenForFragment(fragment)?.toLowerCaseName()?: fragment.javaClass.simpleName
        sendScreenView(activity, screenName)
    }

    private fun sendScreenView(activity: Activity, screenName: String) {

        analytics.apply {
            setCurrentScreen(activity, screenName, null)
        }
        trackOnboardingScreens(screenName)
    }

    // Logs an event the first time a numbered onboarding screen is shown.
    private fun trackOnboardingScreens(screenName: String) {

        for (prefix in onboardingPrefixes) {
            // For example "onboarding_3_kids" gives groupValues ["onboarding_3_kids", "3"], while
            // a name without the prefix gives null.
            val matches = "^${prefix}_([0-9]*).*$".toRegex().find(screenName)?.groupValues
            // hasShownScreen comes last because it records the number, and the && chain stops
            // early, so a screen seen while the flag is on or onboarding is complete is not
            // recorded.
            if (matches != null && matches.size > 1 && !isFlagEnabled() && !isOnboardingComplete() && !hasShownScreen(matches[1].toInt())) {
                logEvent(OnboardingStepEvent(matches[1], screenSuffix()))
            }
        }
    }

    fun logEvent(event: AnalyticsEvent) {

        // The count is written into the event's own bundle, so logging the same event object twice
        // sends the latest value.
        addDaysSinceFirstLaunch(event)
        analytics.logEvent(event.name, event.params)
    }

    private fun addDaysSinceFirstLaunch(event: AnalyticsEvent) {

        mainRealm.withRealm { realm ->
            val settings = realm.where(Settings::class.java).findFirst()!!
            // toDays truncates, so 47 hours since first launch gives 1.
            val daysSinceFirstLaunch = Duration.between(settings.firstLaunchTime.toThreeTenInstant(), Instant.now()).toDays()
            event.params.putLong("days_since_first_launch", daysSinceFirstLaunch)
        }
    }

    fun setUserProperty(key: String, value: String?) {

        analytics.setUserProperty(key, value)
    }

    private fun screenSuffix(): String {

        return mainRealm.withRealm { realm ->
            val account = realm.where(Session::class.java).findFirst()?.user
            // Parent is checked before paired, so a paired parent still gets "_p"; an account with
            // no kids gets "" whatever its flags.
            when {
                account == null || account.kids.isEmpty() -> ""
                account.parent -> "_p"
                account.paired == false -> "_k"
                account.paired == true && !account.parent -> "_pk"
                else -> ""
            }
        }
    }

    private fun isOnboardingComplete(): Boolean {

        return mainRealm.withRealm { realm ->
            val settings = realm.where(Settings::class.java).findFirst()!!
            // Onboarding is complete once the app has launched before and no tour state is
            // stored.
            settings.lastLaunchTime != null && settings.tourState == null
        }
    }

    private fun isFlagEnabled(): Boolean {

        return mainRealm.withRealm { realm ->
            realm.where(Settings::class.java).findFirst()!!.flagEnabled
        }
    }

    // Records the screen as shown; returns whether it had been shown before.
    private fun hasShownScreen(screen: Int): Boolean {

        return mainRealm.withRealm { realm ->
            val settings = realm.where(Settings::class.java).findFirst()!!
            when {
                settings.shownScreens.contains(screen) -> true
                else -> {
                    // The insert runs in a Realm write transaction; after it, later calls with the
                    // same number return true, which keeps the step event to one per number.
                    realm.executeTransaction { settings.shownScreens.add(screen) }
                    false
                }
            }
        }
    }
}
