/*
 * Sets up a WhoUsesDeviceActivity from three providers held in final fields. injectMembers first
 * passes the activity and analytics provider to ComponentMembersInjector, then assigns the
 * navigation field before mainRealm, the reverse of the order used for the parents-only
 * confirmation activity.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class WhoUsesDeviceActivityMembersInjector
    implements dagger.MembersInjector<WhoUsesDeviceActivity> {
  /**
   * Holds the AnalyticsTracker provider despite its name and is only forwarded to the helper.
   */
  private final javax.inject.Provider<AnalyticsTracker> androidInjector;

  private final javax.inject.Provider<OnboardingRouter> viewModelFactory;

  private final javax.inject.Provider<RealmRepository> localStore;

  public WhoUsesDeviceActivityMembersInjector(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<OnboardingRouter> viewModelFactory,
      javax.inject.Provider<RealmRepository> localStore) {
    // These checks are skipped unless assertions are enabled, leaving a null provider to fail at
    // injection.
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert viewModelFactory != null;
    this.viewModelFactory = viewModelFactory;
    assert localStore != null;
    this.localStore = localStore;
  }

  /**
   * Order here is analytics, router, realm; the parents-only injector's create takes realm before
   * router.
   */
  public static dagger.MembersInjector<WhoUsesDeviceActivity> create(
      javax.inject.Provider<AnalyticsTracker> androidInjector,
      javax.inject.Provider<OnboardingRouter> viewModelFactory,
      javax.inject.Provider<RealmRepository> localStore) {
    return new WhoUsesDeviceActivityMembersInjector(androidInjector, viewModelFactory, localStore);
  }

  @Override
  public void injectMembers(WhoUsesDeviceActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ComponentMembersInjector.injectComponentWith(instance, androidInjector);
    // Each call pulls values from the providers again, so injecting twice overwrites the earlier
    // references.
    instance.onboardingNavigationService = viewModelFactory.get();
    instance.mainRealm = localStore.get();
  }
}
