/*
 * Injects a RecessTourFragment in a fixed order. The provider of AnalyticsTracker goes whole to
 * ManagerMembersInjector, and after that mainRealm gets a RealmRepository and appMetaService gets
 * an AppInfoRepository. Both the constructor and create only store the three providers. Values are
 * fetched from them on each injectMembers call, not when the injector is built.
 */
package org.minovik.hyti.core.onboarding.e_tour;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class TourDialogMembersInjector implements MembersInjector<RecessTourFragment> {
  /**
   * Handed unopened to ManagerMembersInjector; this class never calls get() on it.
   */
  private final Provider<AnalyticsTracker> navigator;
  private final Provider<RealmRepository> repository;
  private final Provider<AppInfoRepository> featureFlags;

  public TourDialogMembersInjector(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<AppInfoRepository> featureFlags) {
    // Null checks here depend on assertions being enabled; without them a null provider is kept
    // and only fails once injectMembers uses it.
    assert navigator != null;
    this.navigator = navigator;
    assert repository != null;
    this.repository = repository;
    assert featureFlags != null;
    this.featureFlags = featureFlags;
  }

  public static MembersInjector<RecessTourFragment> create(
      Provider<AnalyticsTracker> navigator,
      Provider<RealmRepository> repository,
      Provider<AppInfoRepository> featureFlags) {
    return new TourDialogMembersInjector(navigator, repository, featureFlags);
  }

  @Override
  public void injectMembers(RecessTourFragment instance) {
    // Rejecting null first means no provider is touched for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The shared step runs first, before this call sets mainRealm and appMetaService.
    ManagerMembersInjector.injectManagerWith(instance, navigator);
    instance.mainRealm = repository.get();
    instance.appMetaService = featureFlags.get();
  }
}
