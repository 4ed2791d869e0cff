/*
 * Fills the dependency fields of a TourActivity from three providers that are stored when the
 * injector is built. The constructor and create only keep the providers and fetch nothing. Each
 * injectMembers call first hands the AnalyticsTracker provider to ComponentMembersInjector, then
 * assigns a RealmRepository to mainRealm and an OnboardingRouter to onboardingNavigationService.
 */
package org.minovik.hyti.core.onboarding.e_tour;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class TourActivityMembersInjector implements MembersInjector<TourActivity> {
  /**
   * Provider of AnalyticsTracker; it is passed on whole to ComponentMembersInjector and never read
   * here with get().
   */
  private final Provider<AnalyticsTracker> navigator;
  private final Provider<RealmRepository> repository;
  private final Provider<OnboardingRouter> analytics;

  public TourActivityMembersInjector(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<OnboardingRouter> analytics) {
    // These asserts reject null only when the JVM runs with assertions enabled; otherwise a null
    // provider is stored and surfaces only when injectMembers uses it.
    assert navigator != null;
    this.navigator = navigator;
    assert repository != null;
    this.repository = repository;
    assert analytics != null;
    this.analytics = analytics;
  }

  public static MembersInjector<TourActivity> create(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<OnboardingRouter> analytics) {
    return new TourActivityMembersInjector(navigator, repository, analytics);
  }

  @Override
  public void injectMembers(TourActivity instance) {
    // A null target is refused before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before this call assigns mainRealm and onboardingNavigationService, so at that point
    // those fields still hold whatever they held before.
    ComponentMembersInjector.injectComponentWith(instance, navigator);
    instance.mainRealm = repository.get();
    instance.onboardingNavigationService = analytics.get();
  }
}
