/*
 * Injects three members into a SubscriptionActivity. injectMembers forwards to injectActivity,
 * which rejects a null target and passes the instance and the AnalyticsTracker provider to
 * ComponentMembersInjector.injectComponentWith. It then assigns mainRealm from the RealmRepository
 * provider and onboardingNavigationService from the OnboardingRouter provider, in that order.
 */
package org.minovik.hyti.core.parentsmode.subscription;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SubscriptionActivityMembersInjector implements MembersInjector<SubscriptionActivity> {
  private final Provider<AnalyticsTracker> activityComponent;
  private final Provider<RealmRepository> dataStore;
  /**
   * Holds the OnboardingRouter provider whose value becomes onboardingNavigationService.
   */
  private final Provider<OnboardingRouter> billingManager;

  public SubscriptionActivityMembersInjector(Provider<AnalyticsTracker> activityComponent, Provider<RealmRepository> dataStore, Provider<OnboardingRouter> billingManager) {
    // assert only runs with assertions enabled, so without them none of the three providers is
    // null-checked here.
    assert activityComponent != null;
    this.activityComponent = activityComponent;
    assert dataStore != null;
    this.dataStore = dataStore;
    assert billingManager != null;
    this.billingManager = billingManager;
  }

  public static MembersInjector<SubscriptionActivity> create(Provider<AnalyticsTracker> activityComponent, Provider<RealmRepository> dataStore, Provider<OnboardingRouter> billingManager) {
    return new SubscriptionActivityMembersInjector(activityComponent, dataStore, billingManager);
  }

  @Override
  public void injectMembers(SubscriptionActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(SubscriptionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ComponentMembersInjector.injectComponentWith(instance, activityComponent);
    // Runs after the helper call; an exception from injectComponentWith or from this get() leaves
    // onboardingNavigationService unassigned.
    instance.mainRealm = dataStore.get();
    instance.onboardingNavigationService = billingManager.get();
  }
}
