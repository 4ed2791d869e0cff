/*
 * Injects a CarrotsTourFragment from two providers. injectMembers first forwards the
 * AnalyticsTracker provider to ManagerMembersInjector and then fetches a RealmRepository into
 * mainRealm. The constructor and create store the providers without calling them.
 */
package org.minovik.hyti.core.onboarding.e_tour;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class TourPageMembersInjector implements MembersInjector<CarrotsTourFragment> {
  /**
   * Passed whole to ManagerMembersInjector and never opened here.
   */
  private final Provider<AnalyticsTracker> navigator;
  private final Provider<RealmRepository> repository;

  public TourPageMembersInjector(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository) {
    // Effective only with assertions enabled; a null provider would otherwise surface at injection
    // time.
    assert navigator != null;
    this.navigator = navigator;
    assert repository != null;
    this.repository = repository;
  }

  public static MembersInjector<CarrotsTourFragment> create(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository) {
    return new TourPageMembersInjector(navigator, repository);
  }

  @Override
  public void injectMembers(CarrotsTourFragment instance) {
    // A null fragment is refused before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before mainRealm is assigned by this call.
    ManagerMembersInjector.injectManagerWith(instance, navigator);
    instance.mainRealm = repository.get();
  }
}
