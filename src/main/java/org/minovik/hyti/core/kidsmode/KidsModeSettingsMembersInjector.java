/*
 * Fills three fields of a SelectAccountDialogFragment from providers. No shared analytics helper
 * is involved here, unlike in the activity injectors; every field is written directly from get().
 */
package org.minovik.hyti.core.kidsmode;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class KidsModeSettingsMembersInjector implements MembersInjector<SelectAccountDialogFragment> {
  private final Provider<RealmRepository> realmRepository;
  private final Provider<NavigationService> navigationService;
  private final Provider<AnalyticsTracker> analyticsTracker;
  
  /**
   * The constructor takes realm, navigation and then analytics, an order that differs from the
   * activity injectors; create forwards its arguments in this same order.
   */
  public KidsModeSettingsMembersInjector(Provider<RealmRepository> realmRepository, Provider<NavigationService> navigationService, Provider<AnalyticsTracker> analyticsTracker)
  {
    assert (realmRepository != null);
    this.realmRepository = realmRepository;
    assert (navigationService != null);
    this.navigationService = navigationService;
    assert (analyticsTracker != null);
    this.analyticsTracker = analyticsTracker;
  }
  
  public static MembersInjector<SelectAccountDialogFragment> create(Provider<RealmRepository> realmRepository, Provider<NavigationService> navigationService, Provider<AnalyticsTracker> analyticsTracker)
  {
    return new KidsModeSettingsMembersInjector(realmRepository, navigationService, analyticsTracker);
  }
  
  @Override
  public void injectMembers(SelectAccountDialogFragment instance)
  {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The three writes do not depend on each other, so their order matters only if a provider's
    // get() has side effects.
    instance.mainRealm = realmRepository.get();
    instance.navigationService = navigationService.get();
    // The AnalyticsTracker value lands in the fragment's field named appSettings.
    instance.appSettings = analyticsTracker.get();
  }
}
