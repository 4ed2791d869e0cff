/*
 * Fills a ParentsModeFragment after construction. The AnalyticsTracker provider is passed to the
 * shared ManagerMembersInjector helper, then a RealmRepository and a NavigationService are fetched
 * and stored in the fragment's mainRealm and navigationService fields. The injector keeps its
 * three providers for life and consults each of them once per injectMembers call.
 */
package org.minovik.hyti.core.parentsmode.injection;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ParentsModeMembersInjector implements MembersInjector<ParentsModeFragment> {
  private final Provider<AnalyticsTracker> startupManagerProvider;
  private final Provider<RealmRepository> mainRealmProvider;
  private final Provider<NavigationService> navigationServiceProvider;

  public ParentsModeMembersInjector(
      Provider<AnalyticsTracker> startupManagerProvider,
      Provider<RealmRepository> mainRealmProvider,
      Provider<NavigationService> navigationServiceProvider) {
    // These asserts are checked only when assertions are enabled; otherwise a null provider goes
    // unnoticed until injectMembers calls it.
    assert startupManagerProvider != null;
    this.startupManagerProvider = startupManagerProvider;
    assert mainRealmProvider != null;
    this.mainRealmProvider = mainRealmProvider;
    assert navigationServiceProvider != null;
    this.navigationServiceProvider = navigationServiceProvider;
  }

  @Override
  public void injectMembers(ParentsModeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helper call comes first, so the tracker is in place before mainRealm and
    // navigationService; if it throws, both fields stay unset.
    org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector.injectManagerWith(
        instance, startupManagerProvider);
    instance.mainRealm = mainRealmProvider.get();
    instance.navigationService = navigationServiceProvider.get();
  }

  public static MembersInjector<ParentsModeFragment> create(
      Provider<AnalyticsTracker> startupManagerProvider,
      Provider<RealmRepository> mainRealmProvider,
      Provider<NavigationService> navigationServiceProvider) {
    return new ParentsModeMembersInjector(
        startupManagerProvider, mainRealmProvider, navigationServiceProvider);
  }
}
