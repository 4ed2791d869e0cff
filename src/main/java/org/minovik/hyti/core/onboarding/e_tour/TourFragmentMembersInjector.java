/*
 * Injects a ClassTourFragment using the same three provider types as the recess tour injector. The
 * AnalyticsTracker provider is passed whole to ManagerMembersInjector, and then RealmRepository
 * and AppInfoRepository values are fetched and stored in mainRealm and appMetaService. The
 * constructor and create only keep the providers, so every fetch happens inside injectMembers.
 */
package org.minovik.hyti.core.onboarding.e_tour;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class TourFragmentMembersInjector implements MembersInjector<ClassTourFragment> {
  /**
   * Kept as a provider so ManagerMembersInjector receives the provider object itself rather than
   * an instance fetched here.
   */
  private final Provider<AnalyticsTracker> navigator;
  private final Provider<RealmRepository> repository;
  private final Provider<AppInfoRepository> featureFlags;

  public TourFragmentMembersInjector(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<AppInfoRepository> featureFlags) {
    // Enforced only under enabled assertions; a null provider otherwise gets through and breaks on
    // the first injectMembers call that uses it.
    assert navigator != null;
    this.navigator = navigator;
    assert repository != null;
    this.repository = repository;
    assert featureFlags != null;
    this.featureFlags = featureFlags;
  }

  public static MembersInjector<ClassTourFragment> create(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<AppInfoRepository> featureFlags) {
    return new TourFragmentMembersInjector(navigator, repository, featureFlags);
  }

  @Override
  public void injectMembers(ClassTourFragment instance) {
    // Guard stops injection before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Ordered ahead of the field assignments, so mainRealm and appMetaService are not yet set by
    // this call when the helper runs.
    ManagerMembersInjector.injectManagerWith(instance, navigator);
    instance.mainRealm = repository.get();
    instance.appMetaService = featureFlags.get();
  }
}
