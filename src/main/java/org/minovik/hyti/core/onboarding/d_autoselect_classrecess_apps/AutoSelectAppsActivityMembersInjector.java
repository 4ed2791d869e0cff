/*
 * Injects an AutoSelectAppsActivity with an analytics tracker, a RealmRepository and an
 * OnboardingRouter. The static create factory and the constructor only hold the three providers,
 * and injectMembers does the work. It first hands the tracker provider to
 * ComponentMembersInjector, then assigns mainRealm and onboardingNavigationService directly.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class AutoSelectAppsActivityMembersInjector implements dagger.MembersInjector<AutoSelectAppsActivity> {
  private final Provider<AnalyticsTracker> settingsProvider;

  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<OnboardingRouter> navigationProvider;

  public AutoSelectAppsActivityMembersInjector(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<OnboardingRouter> navigationProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert navigationProvider != null;
    this.navigationProvider = navigationProvider;
  }

  @Override
  public void injectMembers(AutoSelectAppsActivity instance) {
    // A null instance is rejected up front, before any provider is queried, so no provider's get
    // runs for a failed call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The tracker provider itself, not a fetched tracker, is passed on, which leaves
    // ComponentMembersInjector to decide when get is called. This step runs before the activity's
    // own fields are set.
    ComponentMembersInjector.injectComponentWith(instance, settingsProvider);
    instance.mainRealm = persistenceProvider.get();
    instance.onboardingNavigationService = navigationProvider.get();
  }

  public static dagger.MembersInjector<AutoSelectAppsActivity> create(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<OnboardingRouter> navigationProvider) {
    return new AutoSelectAppsActivityMembersInjector(
        settingsProvider, persistenceProvider, navigationProvider);
  }
}
