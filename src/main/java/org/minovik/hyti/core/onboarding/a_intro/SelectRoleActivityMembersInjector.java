/*
 * Fills the injectable fields of a SelectRoleActivity as a Dagger MembersInjector. The constructor
 * stores three providers, and injectMembers uses them in a fixed order. The AnalyticsTracker
 * provider and the activity go to ComponentMembersInjector.injectComponentWith. Then mainRealm and
 * onboardingNavigationService are set from the RealmRepository and OnboardingRouter providers.
 */
package org.minovik.hyti.core.onboarding.a_intro;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SelectRoleActivityMembersInjector implements MembersInjector<SelectRoleActivity> {
    private final Provider<AnalyticsTracker> activityInjector;
    private final Provider<RealmRepository> preferencesStore;
    private final Provider<OnboardingRouter> analyticsTracker;

    public SelectRoleActivityMembersInjector(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        assert activityInjector != null;
        this.activityInjector = activityInjector;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
        assert analyticsTracker != null;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Builds a new injector on every call and caches nothing, so two calls with the same providers
     * give two distinct objects that behave alike.
     */
    public static MembersInjector<SelectRoleActivity> create(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        return new SelectRoleActivityMembersInjector(activityInjector, preferencesStore, analyticsTracker);
    }

    @Override
    public void injectMembers(SelectRoleActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ComponentMembersInjector.injectComponentWith(instance, this.activityInjector);
        // Each injectMembers call runs get() again, so what the field receives depends on how the
        // provider was bound.
        instance.mainRealm = this.preferencesStore.get();
        instance.onboardingNavigationService = this.analyticsTracker.get();
    }

}
