/*
 * Fills the injectable fields of a ConnectDeviceActivity as a Dagger MembersInjector. The three
 * providers are captured once, through the constructor or create. Each injectMembers call then
 * passes the AnalyticsTracker provider, with the activity, to
 * ComponentMembersInjector.injectComponentWith. It then assigns mainRealm and
 * onboardingNavigationService from one get() each on the other two providers.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ConnectDeviceActivityMembersInjector implements MembersInjector<ConnectDeviceActivity> {
    private final Provider<AnalyticsTracker> activityInjector;
    private final Provider<RealmRepository> preferencesStore;
    private final Provider<OnboardingRouter> analyticsTracker;

    public ConnectDeviceActivityMembersInjector(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        // The asserts run only when the JVM has assertions enabled. With them off, a null provider
        // is stored unchecked, and the first get() on it in injectMembers throws a
        // NullPointerException.
        assert activityInjector != null;
        this.activityInjector = activityInjector;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
        assert analyticsTracker != null;
        this.analyticsTracker = analyticsTracker;
    }

    public static MembersInjector<ConnectDeviceActivity> create(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        return new ConnectDeviceActivityMembersInjector(activityInjector, preferencesStore, analyticsTracker);
    }

    @Override
    public void injectMembers(ConnectDeviceActivity instance) {
        // A null target is rejected before any provider is asked for a value, so no get() call
        // happens for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ComponentMembersInjector.injectComponentWith(instance, this.activityInjector);
        instance.mainRealm = this.preferencesStore.get();
        instance.onboardingNavigationService = this.analyticsTracker.get();
    }

}
