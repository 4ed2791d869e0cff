/*
 * Supplies an AutoSelectAppsViewModel with seven collaborators: an AppInfoRepository, an Android
 * Context, an AppLoader, an AnalyticsTracker, a RealmRepository, an AppInstaller and a
 * PlayStoreMetaService. The constructor, reached directly or through create, stores one provider
 * per dependency. injectMembers then fetches one value from each provider and writes it into the
 * matching field of the given view model. Fields are set one after another in constructor
 * parameter order, so a provider whose get throws leaves every later field unset.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps;

import android.content.Context;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.appmeta.AppLoader;
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;

public final class AutoSelectAppsViewModelMembersInjector implements dagger.MembersInjector<AutoSelectAppsViewModel> {
  private final Provider<AppInfoRepository> schedulerProvider;

  /**
   * Provider of an Android Context; which kind of context it yields is decided by whatever binding
   * feeds it, not here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppLoader> dataProvider;

  private final Provider<AnalyticsTracker> settingsProvider;

  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<AppInstaller> analyticsProvider;

  private final Provider<PlayStoreMetaService> queueProvider;

  public AutoSelectAppsViewModelMembersInjector(
      Provider<AppInfoRepository> schedulerProvider,
      Provider<Context> contextProvider,
      Provider<AppLoader> dataProvider,
      Provider<AnalyticsTracker> settingsProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInstaller> analyticsProvider,
      Provider<PlayStoreMetaService> queueProvider) {
    // Each assert is skipped unless assertions are enabled, so in a normal run a null provider is
    // accepted here and only fails once injectMembers calls get on it.
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert queueProvider != null;
    this.queueProvider = queueProvider;
  }

  @Override
  public void injectMembers(AutoSelectAppsViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get per provider per call; a view model injected twice receives whatever each provider
    // returns on the second call, shared or new depending on its binding.
    instance.appMetaService = schedulerProvider.get();
    instance.context = contextProvider.get();
    instance.thirdPartyAppScanner = dataProvider.get();
    instance.analyticsService = settingsProvider.get();
    instance.mainRealm = persistenceProvider.get();
    instance.appInstallerService = analyticsProvider.get();
    instance.googlePlayStoreMetaService = queueProvider.get();
  }

  /**
   * Because generic Provider types are invariant and the seven element types all differ, passing
   * these arguments in the wrong order fails to compile rather than wiring the wrong field.
   */
  public static dagger.MembersInjector<AutoSelectAppsViewModel> create(
      Provider<AppInfoRepository> schedulerProvider,
      Provider<Context> contextProvider,
      Provider<AppLoader> dataProvider,
      Provider<AnalyticsTracker> settingsProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInstaller> analyticsProvider,
      Provider<PlayStoreMetaService> queueProvider) {
    return new AutoSelectAppsViewModelMembersInjector(
        schedulerProvider,
        contextProvider,
        dataProvider,
        settingsProvider,
        persistenceProvider,
        analyticsProvider,
        queueProvider);
  }
}
