/*
 * Fills the injectable fields of an IntroActivity as a Dagger MembersInjector. Four providers are
 * kept from construction. injectMembers first passes the AnalyticsTracker provider and the
 * activity to ComponentMembersInjector.injectComponentWith. It then sets mainRealm,
 * videoPlayerService and onboardingNavigationService from one get() each on the RealmRepository,
 * ReminderScheduler and OnboardingRouter providers.
 */
package org.minovik.hyti.core.onboarding.a_intro;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.reminders.ReminderScheduler;

public final class IntroActivityMembersInjector implements MembersInjector<IntroActivity> {
    private final Provider<AnalyticsTracker> activityInjector;
    private final Provider<RealmRepository> preferencesStore;
    private final Provider<ReminderScheduler> reminderScheduler;
    private final Provider<OnboardingRouter> analyticsTracker;

    /**
     * Parameters arrive in the order AnalyticsTracker, RealmRepository, ReminderScheduler,
     * OnboardingRouter, and each is stored in the field of the same name. The asserts guard
     * against null only when assertions are enabled.
     */
    public IntroActivityMembersInjector(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<ReminderScheduler> reminderScheduler, Provider<OnboardingRouter> analyticsTracker) {
        assert activityInjector != null;
        this.activityInjector = activityInjector;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
        assert reminderScheduler != null;
        this.reminderScheduler = reminderScheduler;
        assert analyticsTracker != null;
        this.analyticsTracker = analyticsTracker;
    }

    public static MembersInjector<IntroActivity> create(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<ReminderScheduler> reminderScheduler, Provider<OnboardingRouter> analyticsTracker) {
        return new IntroActivityMembersInjector(activityInjector, preferencesStore, reminderScheduler, analyticsTracker);
    }

    @Override
    public void injectMembers(IntroActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ComponentMembersInjector.injectComponentWith(instance, this.activityInjector);
        instance.mainRealm = this.preferencesStore.get();
        // videoPlayerService receives the ReminderScheduler value. The field and the provider
        // differ in name, but the field's type must accept a ReminderScheduler for this assignment
        // to compile.
        instance.videoPlayerService = this.reminderScheduler.get();
        instance.onboardingNavigationService = this.analyticsTracker.get();
    }

}
