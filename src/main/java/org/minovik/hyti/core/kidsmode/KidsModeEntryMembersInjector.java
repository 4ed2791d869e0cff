/*
 * Supplies a KidsModeAppsFragment with its analytics wiring, its realm and its app-info repository
 * from three providers. injectMembers rejects a null target, hands the analytics provider to
 * ManagerMembersInjector, and then assigns the two remaining values obtained with get().
 */
package org.minovik.hyti.core.kidsmode;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Members injector for KidsModeAppsFragment. It uses the manager-level helper, not the component one,
 * before setting its own two fields.
 */
public final class KidsModeEntryMembersInjector implements MembersInjector<KidsModeAppsFragment> {
  /**
   * Not resolved here; the provider itself is what the manager helper receives.
   */
  private final Provider<AnalyticsTracker> analyticsTracker;
  private final Provider<RealmRepository> realmRepository;
  private final Provider<AppInfoRepository> appInfoRepository;
  
  public KidsModeEntryMembersInjector(Provider<AnalyticsTracker> analyticsTracker, Provider<RealmRepository> realmRepository, Provider<AppInfoRepository> appInfoRepository)
  {
    // Active only with assertions enabled; without them a null provider fails later, on the first
    // injection.
    assert (analyticsTracker != null);
    this.analyticsTracker = analyticsTracker;
    assert (realmRepository != null);
    this.realmRepository = realmRepository;
    assert (appInfoRepository != null);
    this.appInfoRepository = appInfoRepository;
  }
  
  public static MembersInjector<KidsModeAppsFragment> create(Provider<AnalyticsTracker> analyticsTracker, Provider<RealmRepository> realmRepository, Provider<AppInfoRepository> appInfoRepository)
  {
    return new KidsModeEntryMembersInjector(analyticsTracker, realmRepository, appInfoRepository);
  }
  
  @Override
  public void injectMembers(KidsModeAppsFragment instance)
  {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Because the helper runs before the two assignments, mainRealm and appMetaService have not
    // yet been written by this call while it executes.
    ManagerMembersInjector.injectManagerWith(instance, analyticsTracker);
    instance.mainRealm = realmRepository.get();
    instance.appMetaService = appInfoRepository.get();
  }
}
