/*
 * Injects an AutoSelectAppsAdapter from three providers kept by the constructor or create.
 * injectMembers passes the analytics tracker provider to ManagerMembersInjector. It then sets
 * preferences from the AppInfoRepository provider and appInstallerService from the AppInstaller
 * provider.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;

public final class SelectionModeMembersInjector implements dagger.MembersInjector<AutoSelectAppsAdapter> {
  private final Provider<AnalyticsTracker> settingsProvider;

  private final Provider<AppInfoRepository> schedulerProvider;

  private final Provider<AppInstaller> analyticsProvider;

  public SelectionModeMembersInjector(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<AppInfoRepository> schedulerProvider,
      Provider<AppInstaller> analyticsProvider) {
    // Assertions guard these assignments only when enabled; otherwise a null provider is kept
    // until injectMembers calls get on it.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(AutoSelectAppsAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before the adapter's own fields are assigned and receives the provider itself, leaving
    // ManagerMembersInjector to decide when the tracker is fetched.
    ManagerMembersInjector.injectManagerWith(instance, settingsProvider);
    // The preferences field receives the AppInfoRepository instance; like appInstallerService
    // below, it is fetched once per injectMembers call.
    instance.preferences = schedulerProvider.get();
    instance.appInstallerService = analyticsProvider.get();
  }

  public static dagger.MembersInjector<AutoSelectAppsAdapter> create(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<AppInfoRepository> schedulerProvider,
      Provider<AppInstaller> analyticsProvider) {
    return new SelectionModeMembersInjector(settingsProvider, schedulerProvider, analyticsProvider);
  }
}
