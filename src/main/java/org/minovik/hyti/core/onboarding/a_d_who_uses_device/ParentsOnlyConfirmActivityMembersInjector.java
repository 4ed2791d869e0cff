/*
 * Injects a ParentsOnlyConfirmActivity from three providers. The injector stores them at
 * construction, and injectMembers hands the activity and analytics provider to
 * ComponentMembersInjector before setting mainRealm and the navigation field from the other two;
 * no connector or sync fields are touched.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ParentsOnlyConfirmActivityMembersInjector
    implements dagger.MembersInjector<ParentsOnlyConfirmActivity> {
  private final javax.inject.Provider<AnalyticsTracker> androidInjector;

  private final javax.inject.Provider<RealmRepository> localStore;

  private final javax.inject.Provider<OnboardingRouter> viewModelFactory;

  public ParentsOnlyConfirmActivityMembersInjector(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<RealmRepository> localStore,
      javax.inject.Provider<OnboardingRouter> viewModelFactory) {
    // Active only with assertions enabled, so a null provider may otherwise survive until
    // injectMembers calls get.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert localStore != null;
    this.localStore = localStore;
    assert viewModelFactory != null;
    this.viewModelFactory = viewModelFactory;
  }

  public static dagger.MembersInjector<ParentsOnlyConfirmActivity> create(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<RealmRepository> localStore,
      javax.inject.Provider<OnboardingRouter> viewModelFactory) {
    // Parameters pass straight through and nothing is cached, so each call yields a new injector.
    return new ParentsOnlyConfirmActivityMembersInjector(androidInjector, localStore, viewModelFactory);
  }

  @Override
  public void injectMembers(ParentsOnlyConfirmActivity instance) {
    // A null activity throws before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ComponentMembersInjector.injectComponentWith(instance, androidInjector);
    // Written after the helper call, so a failure there leaves mainRealm and the navigation field
    // unset.
    instance.mainRealm = localStore.get();
    instance.onboardingNavigationService = viewModelFactory.get();
  }
}
