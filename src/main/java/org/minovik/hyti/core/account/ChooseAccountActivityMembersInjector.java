/*
 * Fills the dependency fields of a ChooseAccountActivity from five providers, following the dagger
 * MembersInjector contract. Callers build the injector with create or the constructor, then call
 * injectMembers for each activity instance. The injector holds only the providers and keeps no
 * per-instance state. The analytics provider is handed to a shared helper rather than read here,
 * while the other four are resolved with get() and written straight into the activity's fields.
 */
package org.minovik.hyti.core.account;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.permissions.PermissionService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ChooseAccountActivityMembersInjector implements MembersInjector<ChooseAccountActivity> {
  /**
   * Passed unresolved to ComponentMembersInjector instead of being read with get() in this class.
   */
  private final Provider<AnalyticsTracker> analyticsTracker;
  private final Provider<NavigationService> navigationService;
  private final Provider<RealmRepository> realmRepository;
  private final Provider<LauncherControlService> launcherControlService;
  private final Provider<PermissionService> permissionService;
  
  public ChooseAccountActivityMembersInjector(Provider<AnalyticsTracker> analyticsTracker, Provider<NavigationService> navigationService, Provider<RealmRepository> realmRepository, Provider<LauncherControlService> launcherControlService, Provider<PermissionService> permissionService)
  {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and only surfaces as a NullPointerException inside injectMembers.
    assert (analyticsTracker != null);
    this.analyticsTracker = analyticsTracker;
    assert (navigationService != null);
    this.navigationService = navigationService;
    assert (realmRepository != null);
    this.realmRepository = realmRepository;
    assert (launcherControlService != null);
    this.launcherControlService = launcherControlService;
    assert (permissionService != null);
    this.permissionService = permissionService;
  }
  
  /**
   * Static factory with the same parameter order as the constructor; it adds no checks of its own.
   */
  public static MembersInjector<ChooseAccountActivity> create(Provider<AnalyticsTracker> analyticsTracker, Provider<NavigationService> navigationService, Provider<RealmRepository> realmRepository, Provider<LauncherControlService> launcherControlService, Provider<PermissionService> permissionService)
  {
    return new ChooseAccountActivityMembersInjector(analyticsTracker, navigationService, realmRepository, launcherControlService, permissionService);
  }
  
  @Override
  public void injectMembers(ChooseAccountActivity instance)
  {
    // Rejecting null up front means no provider is asked for a value when there is nothing to
    // receive it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before the direct field writes, so the helper sees the activity before this call has
    // set its other four fields.
    ComponentMembersInjector.injectComponentWith(instance, analyticsTracker);
    // get() is called again on every injection, so whether two activities share one object depends
    // on how each provider is bound.
    instance.navigationService = navigationService.get();
    instance.mainRealm = realmRepository.get();
    instance.launcherControlService = launcherControlService.get();
    instance.permissionService = permissionService.get();
  }
}
