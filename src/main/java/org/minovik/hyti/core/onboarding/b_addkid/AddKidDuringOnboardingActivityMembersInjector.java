/*
 * Fills the injectable fields of an AddKidDuringOnboardingActivity as a Dagger MembersInjector.
 * Providers for AnalyticsTracker, RealmRepository and OnboardingRouter are fixed at construction
 * and read on each injectMembers call. The first goes with the activity to
 * ComponentMembersInjector.injectComponentWith, and the other two feed mainRealm and
 * onboardingNavigationService.
 */
package org.minovik.hyti.core.onboarding.b_addkid;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class AddKidDuringOnboardingActivityMembersInjector implements MembersInjector<AddKidDuringOnboardingActivity> {
    private final Provider<AnalyticsTracker> activityInjector;
    private final Provider<RealmRepository> preferencesStore;
    private final Provider<OnboardingRouter> analyticsTracker;

    /**
     * The fields are final, so an injector stays bound to these three providers for its lifetime.
     * The asserts reject null providers only when assertions are enabled.
     */
    public AddKidDuringOnboardingActivityMembersInjector(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        assert activityInjector != null;
        this.activityInjector = activityInjector;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
        assert analyticsTracker != null;
        this.analyticsTracker = analyticsTracker;
    }

    public static MembersInjector<AddKidDuringOnboardingActivity> create(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        return new AddKidDuringOnboardingActivityMembersInjector(activityInjector, preferencesStore, analyticsTracker);
    }

    @Override
    public void injectMembers(AddKidDuringOnboardingActivity instance) {
        // Throws before any field or provider is touched, so a null activity leaves no partial
        // work.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ComponentMembersInjector.injectComponentWith(instance, this.activityInjector);
        instance.mainRealm = this.preferencesStore.get();
        instance.onboardingNavigationService = this.analyticsTracker.get();
    }

}
