/*
 * Fills the eleven injected fields of an App instance from Dagger providers. The providers are
 * handed in once, through the constructor or the static create method, and kept for the injector's
 * life. Each injectMembers call then asks every provider for a value and writes it into the
 * matching App field. The injector keeps no state beyond those providers, so one instance can
 * serve repeated injections.
 */
package org.minovik.hyti.crosscutting;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.appmeta.AppLoader;
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;
import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.notification.NotificationService;
import org.minovik.hyti.crosscutting.onboarding.StartupRouter;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.persistence.ChangeObserver;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class AppMembersInjector implements MembersInjector<App> {
  /**
   * Supplies App.mainRealm. Each of the other provider fields likewise feeds exactly one App
   * field, as paired up in injectMembers.
   */
  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<NavigationService> componentProvider;

  private final Provider<StartupRouter> holderProvider;

  private final Provider<AppLoader> handlerProvider;

  /**
   * Supplies hytiDeviceControlService, which is the same DeviceControlService type that
   * BlockerFactory builds.
   */
  private final Provider<DeviceControlService> configProvider;

  private final Provider<LauncherControlService> launcherProvider;

  private final Provider<AppInstaller> eventProvider;

  private final Provider<ChangeObserver> storeProvider;

  private final Provider<SyncCoordinator> cottontailProvider;

  private final Provider<AnalyticsTracker> managerProvider;

  private final Provider<NotificationService> notifierProvider;

  public AppMembersInjector(
      Provider<RealmRepository> persistenceProvider,
      Provider<NavigationService> componentProvider,
      Provider<StartupRouter> holderProvider,
      Provider<AppLoader> handlerProvider,
      Provider<DeviceControlService> configProvider,
      Provider<LauncherControlService> launcherProvider,
      Provider<AppInstaller> eventProvider,
      Provider<ChangeObserver> storeProvider,
      Provider<SyncCoordinator> cottontailProvider,
      Provider<AnalyticsTracker> managerProvider,
      Provider<NotificationService> notifierProvider) {
    // A Java assert runs only when assertions are enabled. Otherwise a null provider is stored
    // silently and only fails, as a NullPointerException, at its first get() in injectMembers.
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert componentProvider != null;
    this.componentProvider = componentProvider;
    assert holderProvider != null;
    this.holderProvider = holderProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert launcherProvider != null;
    this.launcherProvider = launcherProvider;
    assert eventProvider != null;
    this.eventProvider = eventProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert cottontailProvider != null;
    this.cottontailProvider = cottontailProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
  }

  /**
   * Equivalent to the constructor, with the same argument order, but the result is typed as the
   * MembersInjector<App> interface rather than the concrete class.
   */
  public static MembersInjector<App> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<NavigationService> componentProvider,
      Provider<StartupRouter> holderProvider,
      Provider<AppLoader> handlerProvider,
      Provider<DeviceControlService> configProvider,
      Provider<LauncherControlService> launcherProvider,
      Provider<AppInstaller> eventProvider,
      Provider<ChangeObserver> storeProvider,
      Provider<SyncCoordinator> cottontailProvider,
      Provider<AnalyticsTracker> managerProvider,
      Provider<NotificationService> notifierProvider) {
    return new AppMembersInjector(
        persistenceProvider,
        componentProvider,
        holderProvider,
        handlerProvider,
        configProvider,
        launcherProvider,
        eventProvider,
        storeProvider,
        cottontailProvider,
        managerProvider,
        notifierProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Null is rejected up front so the failure carries a message naming the cause, instead of
    // appearing at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called once per injection, in this order. If one throws, the fields after it
    // keep their previous values. Whether two injections receive the same object depends on how
    // each provider is bound.
    instance.mainRealm = persistenceProvider.get();
    instance.navigatorService = componentProvider.get();
    instance.startupRouter = holderProvider.get();
    instance.thirdPartyAppScanner = handlerProvider.get();
    instance.hytiDeviceControlService = configProvider.get();
    instance.launcherControlService = launcherProvider.get();
    instance.appInstallerService = eventProvider.get();
    instance.databaseChangeRecorder = storeProvider.get();
    instance.cottontailSyncService = cottontailProvider.get();
    instance.analyticsService = managerProvider.get();
    instance.notificationService = notifierProvider.get();
  }
}
