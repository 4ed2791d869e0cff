/*
 * Injects an AllAppsSelectionFragment with an analytics tracker and an AppInfoRepository. The
 * constructor or create stores the two providers. injectMembers hands the tracker provider to
 * ManagerMembersInjector before assigning appMetaService from the other.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;

public final class BaseSelectionMembersInjector implements dagger.MembersInjector<AllAppsSelectionFragment> {
  private final Provider<AnalyticsTracker> settingsProvider;

  private final Provider<AppInfoRepository> schedulerProvider;

  public BaseSelectionMembersInjector(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<AppInfoRepository> schedulerProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public void injectMembers(AllAppsSelectionFragment instance) {
    // Rejecting null here means neither ManagerMembersInjector nor any provider is reached for a
    // missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ManagerMembersInjector.injectManagerWith(instance, settingsProvider);
    // One get per injection; a fragment injected again receives whatever the provider yields on
    // that call.
    instance.appMetaService = schedulerProvider.get();
  }

  public static dagger.MembersInjector<AllAppsSelectionFragment> create(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<AppInfoRepository> schedulerProvider) {
    return new BaseSelectionMembersInjector(settingsProvider, schedulerProvider);
  }
}
