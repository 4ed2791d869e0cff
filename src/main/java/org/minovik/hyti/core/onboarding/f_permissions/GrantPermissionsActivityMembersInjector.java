/*
 * Wires a GrantPermissionsActivity from six providers. After the null check, the AnalyticsTracker
 * provider is passed whole to ComponentMembersInjector. Values are then fetched one at a time, in
 * this order: permissionService, mainRealm, drawOverOtherAppsPermission, usagePermission and
 * onboardingNavigationService. DrawOverOtherAppsPermission and UsagePermission are the types that
 * PermissionsPresenterFactory and PermissionsControllerFactory build from a PermissionService. The
 * constructor and create only store the providers.
 */
package org.minovik.hyti.core.onboarding.f_permissions;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.permissions.PermissionService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class GrantPermissionsActivityMembersInjector implements MembersInjector<GrantPermissionsActivity> {
  private final Provider<AnalyticsTracker> navigator;
  /**
   * Supplies the PermissionService assigned to permissionService; the two permission factories
   * take the same provider type.
   */
  private final Provider<PermissionService> permissionChecker;
  private final Provider<RealmRepository> repository;
  /**
   * Provider of DrawOverOtherAppsPermission; its value goes into drawOverOtherAppsPermission.
   */
  private final Provider<DrawOverOtherAppsPermission> permissionsPresenter;
  /**
   * Provider of UsagePermission; its value goes into usagePermission.
   */
  private final Provider<UsagePermission> permissionsController;
  private final Provider<OnboardingRouter> analytics;

  public GrantPermissionsActivityMembersInjector(
      Provider<AnalyticsTracker> navigator,
      Provider<PermissionService> permissionChecker,
      Provider<RealmRepository> repository,
      Provider<DrawOverOtherAppsPermission> permissionsPresenter,
      Provider<UsagePermission> permissionsController,
      Provider<OnboardingRouter> analytics) {
    // Each assert guards against null only when assertions are enabled; otherwise a null provider
    // is stored and fails when injectMembers reaches it.
    assert navigator != null;
    this.navigator = navigator;
    assert permissionChecker != null;
    this.permissionChecker = permissionChecker;
    assert repository != null;
    this.repository = repository;
    assert permissionsPresenter != null;
    this.permissionsPresenter = permissionsPresenter;
    assert permissionsController != null;
    this.permissionsController = permissionsController;
    assert analytics != null;
    this.analytics = analytics;
  }

  public static MembersInjector<GrantPermissionsActivity> create(
      Provider<AnalyticsTracker> navigator,
      Provider<PermissionService> permissionChecker,
      Provider<RealmRepository> repository,
      Provider<DrawOverOtherAppsPermission> permissionsPresenter,
      Provider<UsagePermission> permissionsController,
      Provider<OnboardingRouter> analytics) {
    // Argument order must match the constructor's parameter order, because several parameters
    // share the Provider type shape and a swap would only show up at runtime.
    return new GrantPermissionsActivityMembersInjector(
        navigator, permissionChecker, repository, permissionsPresenter, permissionsController, analytics);
  }

  @Override
  public void injectMembers(GrantPermissionsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before any of the five fields are assigned by this call.
    ComponentMembersInjector.injectComponentWith(instance, navigator);
    // Each get() here is a separate fetch, so any failure in a provider leaves the fields after it
    // unassigned.
    instance.permissionService = permissionChecker.get();
    instance.mainRealm = repository.get();
    instance.drawOverOtherAppsPermission = permissionsPresenter.get();
    instance.usagePermission = permissionsController.get();
    instance.onboardingNavigationService = analytics.get();
  }
}
