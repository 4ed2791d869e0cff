/*
 * Injects an AutoSelectAppsHelper, the type this injector is declared for, with an analytics
 * tracker and three app and storage services. The constructor or create captures four providers.
 * injectMembers first passes the tracker provider to ManagerMembersInjector. It then assigns
 * thirdPartyAppScanner, appMetaService and mainRealm from the remaining three.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.appmeta.AppLoader;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class AutoSelectQueueMembersInjector implements dagger.MembersInjector<AutoSelectAppsHelper> {
  private final Provider<AnalyticsTracker> settingsProvider;

  private final Provider<AppLoader> dataProvider;

  private final Provider<AppInfoRepository> schedulerProvider;

  private final Provider<RealmRepository> persistenceProvider;

  public AutoSelectQueueMembersInjector(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<AppLoader> dataProvider,
      Provider<AppInfoRepository> schedulerProvider,
      Provider<RealmRepository> persistenceProvider) {
    // These asserts only act with assertions enabled. Without them a null provider surfaces as a
    // NullPointerException at the first injectMembers call.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public void injectMembers(AutoSelectAppsHelper instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The shared manager-level injection runs before the helper's own fields, so anything it sets
    // is in place first. It receives the provider, not a tracker instance.
    ManagerMembersInjector.injectManagerWith(instance, settingsProvider);
    // Each of these three fields is fetched once per call, so repeated injection replaces earlier
    // values with whatever the providers return then.
    instance.thirdPartyAppScanner = dataProvider.get();
    instance.appMetaService = schedulerProvider.get();
    instance.mainRealm = persistenceProvider.get();
  }

  public static dagger.MembersInjector<AutoSelectAppsHelper> create(
      Provider<AnalyticsTracker> settingsProvider,
      Provider<AppLoader> dataProvider,
      Provider<AppInfoRepository> schedulerProvider,
      Provider<RealmRepository> persistenceProvider) {
    return new AutoSelectQueueMembersInjector(
        settingsProvider, dataProvider, schedulerProvider, persistenceProvider);
  }
}
