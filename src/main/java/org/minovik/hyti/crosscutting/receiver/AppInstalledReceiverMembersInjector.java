/*
 * Fills the three injected fields of an AppInstalledReceiver from Dagger providers. The providers
 * are handed in once, through the constructor or create, and every injectMembers call asks each
 * provider again. Whether receivers share one repository, app info source or tracker therefore
 * depends on the providers' scope, not on this class. Fields are set in a fixed order: repository,
 * app info, tracker.
 */
package org.minovik.hyti.crosscutting.receiver;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Injects the repository, the app info and the tracker of an AppInstalledReceiver.
 */
public final class AppInstalledReceiverMembersInjector implements MembersInjector<AppInstalledReceiver> {
  private final Provider<RealmRepository> mainRealmProvider;
  private final Provider<AppInfoRepository> appMetaServiceProvider;
  private final Provider<AnalyticsTracker> analyticsServiceProvider;

  public AppInstalledReceiverMembersInjector(
      Provider<RealmRepository> mainRealmProvider,
      Provider<AppInfoRepository> appMetaServiceProvider,
      Provider<AnalyticsTracker> analyticsServiceProvider) {
    // The assert statements only run when the JVM has assertions enabled; otherwise a null
    // provider is stored and surfaces as a NullPointerException at the first injectMembers.
    assert mainRealmProvider != null;
    this.mainRealmProvider = mainRealmProvider;
    assert appMetaServiceProvider != null;
    this.appMetaServiceProvider = appMetaServiceProvider;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static entry point with the same effect as the constructor.
   */
  public static MembersInjector<AppInstalledReceiver> create(
      Provider<RealmRepository> mainRealmProvider,
      Provider<AppInfoRepository> appMetaServiceProvider,
      Provider<AnalyticsTracker> analyticsServiceProvider) {
    return new AppInstalledReceiverMembersInjector(mainRealmProvider, appMetaServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(AppInstalledReceiver instance) {
    // A null receiver is rejected with an explicit message before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the receiver's fields directly, so they must be reachable from this package.
    instance.mainRealm = mainRealmProvider.get();
    instance.appMetaService = appMetaServiceProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
  }
}
