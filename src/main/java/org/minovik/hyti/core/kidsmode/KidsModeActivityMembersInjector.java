/*
 * Populates eight dependency fields of a KidsModeActivity, one provider per field. The analytics
 * provider goes through the shared ComponentMembersInjector helper, the same path used for
 * ChooseAccountActivity. The remaining seven providers are resolved with get() and assigned
 * directly. The providers sit in final fields, so one injector can serve many activity instances,
 * asking each provider again on every injectMembers call.
 */
package org.minovik.hyti.core.kidsmode;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.DeviceControlService;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.appblocker.AppBlocker;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;

public final class KidsModeActivityMembersInjector implements MembersInjector<KidsModeActivity> {
  private final Provider<AnalyticsTracker> analyticsTracker;
  private final Provider<RealmRepository> realmRepository;
  private final Provider<NavigationService> navigationService;
  private final Provider<AppBlocker> appBlocker;
  private final Provider<DeviceControlService> deviceControlService;
  private final Provider<AppInfoRepository> appInfoRepository;
  private final Provider<AppInstaller> appInstaller;
  private final Provider<LauncherControlService> launcherControlService;
  
  /**
   * All eight parameters have distinct Provider types, so passing them in the wrong order fails to
   * compile rather than silently misassigning a field.
   */
  public KidsModeActivityMembersInjector(Provider<AnalyticsTracker> analyticsTracker, Provider<RealmRepository> realmRepository, Provider<NavigationService> navigationService, Provider<AppBlocker> appBlocker, Provider<DeviceControlService> deviceControlService, Provider<AppInfoRepository> appInfoRepository, Provider<AppInstaller> appInstaller, Provider<LauncherControlService> launcherControlService)
  {
    // With assertions disabled these checks are skipped, and a null provider is only noticed when
    // injectMembers calls get() on it.
    assert (analyticsTracker != null);
    this.analyticsTracker = analyticsTracker;
    assert (realmRepository != null);
    this.realmRepository = realmRepository;
    assert (navigationService != null);
    this.navigationService = navigationService;
    assert (appBlocker != null);
    this.appBlocker = appBlocker;
    assert (deviceControlService != null);
    this.deviceControlService = deviceControlService;
    assert (appInfoRepository != null);
    this.appInfoRepository = appInfoRepository;
    assert (appInstaller != null);
    this.appInstaller = appInstaller;
    assert (launcherControlService != null);
    this.launcherControlService = launcherControlService;
  }
  
  public static MembersInjector<KidsModeActivity> create(Provider<AnalyticsTracker> analyticsTracker, Provider<RealmRepository> realmRepository, Provider<NavigationService> navigationService, Provider<AppBlocker> appBlocker, Provider<DeviceControlService> deviceControlService, Provider<AppInfoRepository> appInfoRepository, Provider<AppInstaller> appInstaller, Provider<LauncherControlService> launcherControlService)
  {
    return new KidsModeActivityMembersInjector(analyticsTracker, realmRepository, navigationService, appBlocker, deviceControlService, appInfoRepository, appInstaller, launcherControlService);
  }
  
  @Override
  public void injectMembers(KidsModeActivity instance)
  {
    // Checked before the helper call, so a missing instance fails without touching any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helper runs first; the seven direct assignments follow in the order the providers were
    // declared.
    ComponentMembersInjector.injectComponentWith(instance, analyticsTracker);
    instance.mainRealm = realmRepository.get();
    instance.navigationService = navigationService.get();
    // Field names differ from the provider types: AppBlocker fills blockingService,
    // DeviceControlService fills hytiDeviceControlService, AppInfoRepository fills appMetaService
    // and AppInstaller fills appInstallerService.
    instance.blockingService = appBlocker.get();
    instance.hytiDeviceControlService = deviceControlService.get();
    instance.appMetaService = appInfoRepository.get();
    instance.appInstallerService = appInstaller.get();
    instance.launcherControlService = launcherControlService.get();
  }
}
