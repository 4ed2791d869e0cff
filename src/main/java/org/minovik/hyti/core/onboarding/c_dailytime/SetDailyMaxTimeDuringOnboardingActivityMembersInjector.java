/*
 * Fills the injectable fields of a SetDailyMaxTimeDuringOnboardingActivity as a Dagger
 * MembersInjector. It stores providers for AnalyticsTracker, RealmRepository and OnboardingRouter.
 * injectMembers passes the first, with the activity, to
 * ComponentMembersInjector.injectComponentWith. It then sets mainRealm and
 * onboardingNavigationService from one get() each on the other two.
 */
package org.minovik.hyti.core.onboarding.c_dailytime;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SetDailyMaxTimeDuringOnboardingActivityMembersInjector implements MembersInjector<SetDailyMaxTimeDuringOnboardingActivity> {
    private final Provider<AnalyticsTracker> activityInjector;
    private final Provider<RealmRepository> preferencesStore;
    private final Provider<OnboardingRouter> analyticsTracker;

    public SetDailyMaxTimeDuringOnboardingActivityMembersInjector(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        assert activityInjector != null;
        this.activityInjector = activityInjector;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
        assert analyticsTracker != null;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Static factory with the same parameters as the constructor, returned as the MembersInjector
     * interface so callers need not name this class.
     */
    public static MembersInjector<SetDailyMaxTimeDuringOnboardingActivity> create(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<OnboardingRouter> analyticsTracker) {
        return new SetDailyMaxTimeDuringOnboardingActivityMembersInjector(activityInjector, preferencesStore, analyticsTracker);
    }

    @Override
    public void injectMembers(SetDailyMaxTimeDuringOnboardingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // This call runs before the field assignments. If it throws, mainRealm and
        // onboardingNavigationService stay unset for this activity.
        ComponentMembersInjector.injectComponentWith(instance, this.activityInjector);
        instance.mainRealm = this.preferencesStore.get();
        instance.onboardingNavigationService = this.analyticsTracker.get();
    }

}
