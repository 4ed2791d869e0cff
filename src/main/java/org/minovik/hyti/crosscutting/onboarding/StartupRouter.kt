/*
 * Routes each resumed bootstrap screen to onboarding or account choice, based on stored settings
 * and session state. The Application lifecycle callbacks keep a weak reference to the resumed
 * activity and push each resumed activity into a PublishSubject. A subscription filters that
 * stream to BootstrapActivity instances, picks a target by querying the repository, and calls the
 * NavigationService. start() must run before any routing happens, and stop() disposes the
 * subscription and unregisters the callbacks.
 */
package org.minovik.hyti.crosscutting.onboarding

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import org.minovik.hyti.core.bootstrap.BootstrapActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.NotificationClickedEvent
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings

/**
 * Observes the current Activity as it resumes.
 * If it is a bootstrap activity, navigates to the correct NavigationTarget.
 * This is done in response to an Activity "publishing" itself.
 */
class StartupRouter(
	private val app : App,
	private val navigator : NavigationService,
	private val realm : RealmRepository,
	private val analytics : AnalyticsTracker
) {
	
	/**
	 * A PublishSubject does not replay, so activities resumed before routeBootstrapActivities
	 * subscribes, or after disposal, are never routed.
	 */
	private var activitySubject = PublishSubject.create<Activity>()
	private var routingSubscription: Disposable? = null
	/**
	 * Held weakly so the router never keeps a finished activity alive.
	 */
	private var currentActivityRef : WeakReference<Activity>? = null
	private val lifecycleCallbacks : Application.ActivityLifecycleCallbacks = object : ActivityLifecycleAdapter() {
		// The reference is updated before emitting, so currentActivity already reflects this
		// activity while routing runs.
		override fun onActivityResumed(activity : Activity) {
			setCurrentActivity(activity)
			activitySubject.onNext(activity)
		}
		
		// Clears the reference only if the paused activity is still the current one, so a newer
		// activity that has already resumed is not cleared. The lock is reentrant, so the nested
		// currentActivity getter does not deadlock.
		override fun onActivityPaused(activity: Activity) = synchronized(this@StartupRouter) {
			if (currentActivity == activity) {
				setCurrentActivity(null)
			}
		}
	}
	
	val currentActivity: Activity?
		get() = synchronized(this) { currentActivityRef?.get() }
	
	fun setCurrentActivity(activity : Activity?) = synchronized(this) {
		this.currentActivityRef = activity?.let(::WeakReference)
	}
	
	/**
	 * Callbacks are registered before the subscription exists, so resumes in between emit to no
	 * subscriber.
	 */
	fun start() {
		registerLifecycleCallbacks()
		routeBootstrapActivities()
	}
	
	private fun registerLifecycleCallbacks() = app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
	
	private fun routeBootstrapActivities() {
		this.routingSubscription = activitySubject
			.filter(BootstrapActivityFilter.instance)
			.map { activity ->
				val target = if (needsOnboarding()) {
					NavigationTarget.ONBOARDING
				} else {
					NavigationTarget.CHOOSE_ACCOUNT
				}
				activity to target
			}
			.subscribe { (activity, target) ->
				if (activity.intent.getBooleanExtra("ARG_IS_FROM_NOTIFICATION", false)) {
					analytics.logEvent(NotificationClickedEvent())
				}
				
				// Only the account-choice route adds the welcome flag; onboarding gets no extras.
				if (target == NavigationTarget.CHOOSE_ACCOUNT) {
					navigator.navigate(activity, target, "ARG_SHOW_WELCOME" to true)
				} else {
					navigator.navigate(activity, target)
				}
			}
	}
	
	// Onboarding is needed unless the stored realm state says otherwise.
	private fun needsOnboarding(): Boolean {
		return !hasCompletedOnboarding()
	}
	
	private fun hasCompletedOnboarding(): Boolean {
		return realm.withRealm(OnboardingRequiredCheck.instance)
	}
	
	/**
	 * Disposes first, so no routing occurs while the callbacks are still registered.
	 */
	fun stop() {
		disposeRouting()
		unregisterLifecycleCallbacks()
	}
	
	private fun unregisterLifecycleCallbacks() = app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
	
	private fun disposeRouting() {
		this.routingSubscription?.dispose()
	}
	
	
	private class BootstrapActivityFilter private constructor() : Predicate<Any> {
		
		/**
		 * The cast holds here because the filter only receives Activity values from the subject.
		 */
		override fun test(t: Any): Boolean {
			return isBootstrapActivity(t as Activity)
		}
		
		fun isBootstrapActivity(activity: Activity): Boolean {
			return activity is BootstrapActivity
		}
		
		companion object {
			val instance = BootstrapActivityFilter()
		}
	}
	
	/**
	 * Empty implementations of every callback let the router override only resume and pause.
	 */
	private abstract class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
		
		override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
		override fun onActivityStarted(activity: Activity) {}
		override fun onActivityResumed(activity: Activity) {}
		override fun onActivityPaused(activity: Activity) {}
		override fun onActivityStopped(activity: Activity) {}
		override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
		override fun onActivityDestroyed(activity: Activity) {}
	}
	
	private class OnboardingRequiredCheck private constructor() : (ManagedRealm) -> Boolean {
		
		override fun invoke(realm: ManagedRealm): Boolean {
			return isOnboardingCompleted(realm)
		}
		
		// True when the settings hold a launch time, the session is active and no tour state is stored.
		fun isOnboardingCompleted(realm: ManagedRealm): Boolean {
			// Requires a stored Settings object; if none exists, !! throws a NullPointerException.
			val settings = realm.where(Settings::class.java).findFirst()!!
			val hasEverLaunched = settings.lastLaunchTime != null
			// A missing Session counts as not logged in.
			val isLoggedIn = realm.where(Session::class.java).findFirst()?.isActive ?: false
			val hasNotCompletedOnboarding = realm.where(Settings::class.java).findFirst()?.tourState == null
			
			// For example, lastLaunchTime set, an active session and a null tourState yield true,
			// so needsOnboarding is false and CHOOSE_ACCOUNT opens. A non-null tourState yields
			// false, so ONBOARDING opens.
			return hasEverLaunched && isLoggedIn && hasNotCompletedOnboarding
		}
		
		companion object {
			val instance = OnboardingRequiredCheck()
		}
	}
	
}
