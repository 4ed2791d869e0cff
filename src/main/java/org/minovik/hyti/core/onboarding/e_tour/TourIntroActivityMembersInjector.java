/*
 * Populates a TourIntroActivity with the same three provider types as the TourActivity injector.
 * The constructor and create just store the providers. injectMembers passes the AnalyticsTracker
 * provider to ComponentMembersInjector, then reads a RealmRepository into mainRealm and an
 * OnboardingRouter into onboardingNavigationService, fetching fresh values from the providers on
 * every call.
 */
package org.minovik.hyti.core.onboarding.e_tour;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class TourIntroActivityMembersInjector implements MembersInjector<TourIntroActivity> {
  /**
   * The provider is forwarded as-is to ComponentMembersInjector; no AnalyticsTracker is fetched in
   * this class.
   */
  private final Provider<AnalyticsTracker> navigator;
  private final Provider<RealmRepository> repository;
  /**
   * Supplies the OnboardingRouter that ends up in onboardingNavigationService.
   */
  private final Provider<OnboardingRouter> analytics;

  public TourIntroActivityMembersInjector(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<OnboardingRouter> analytics) {
    // Null is caught here only when assertions are on; otherwise it is stored and shows up during
    // injection.
    assert navigator != null;
    this.navigator = navigator;
    assert repository != null;
    this.repository = repository;
    assert analytics != null;
    this.analytics = analytics;
  }

  public static MembersInjector<TourIntroActivity> create(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<OnboardingRouter> analytics) {
    return new TourIntroActivityMembersInjector(navigator, repository, analytics);
  }

  @Override
  public void injectMembers(TourIntroActivity instance) {
    // Fails fast on a null activity before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Happens before this call sets either field, so the helper runs while mainRealm and
    // onboardingNavigationService are still unassigned by this call.
    ComponentMembersInjector.injectComponentWith(instance, navigator);
    instance.mainRealm = repository.get();
    instance.onboardingNavigationService = analytics.get();
  }
}
