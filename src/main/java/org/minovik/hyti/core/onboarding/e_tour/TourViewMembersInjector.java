/*
 * Injects an ExplanationTourFragment from two providers. The AnalyticsTracker provider goes
 * unopened to ManagerMembersInjector, and after that a RealmRepository is fetched into mainRealm.
 * Building the injector through the constructor or create only stores the providers.
 */
package org.minovik.hyti.core.onboarding.e_tour;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class TourViewMembersInjector implements MembersInjector<ExplanationTourFragment> {
  /**
   * ManagerMembersInjector receives this provider object itself; no tracker is fetched in this
   * class.
   */
  private final Provider<AnalyticsTracker> navigator;
  private final Provider<RealmRepository> repository;

  public TourViewMembersInjector(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository) {
    // Checked only when the JVM has assertions enabled; a null provider otherwise survives until
    // injectMembers.
    assert navigator != null;
    this.navigator = navigator;
    assert repository != null;
    this.repository = repository;
  }

  public static MembersInjector<ExplanationTourFragment> create(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository) {
    return new TourViewMembersInjector(navigator, repository);
  }

  @Override
  public void injectMembers(ExplanationTourFragment instance) {
    // The null guard comes before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Precedes the mainRealm assignment, so the field is not yet set by this call when the helper
    // runs.
    ManagerMembersInjector.injectManagerWith(instance, navigator);
    instance.mainRealm = repository.get();
  }
}
