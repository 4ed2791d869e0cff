/*
 * Produces a fresh DrawOverOtherAppsPermission on every get() or createPresenter() call. Each one
 * is built around a PermissionService taken from the stored provider at call time. The constructor
 * and create do no work beyond storing that provider.
 */
package org.minovik.hyti.core.onboarding.f_permissions;

import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.permissions.PermissionService;

public final class PermissionsPresenterFactory implements Factory<DrawOverOtherAppsPermission> {
  private final Provider<PermissionService> permissionChecker;

  public PermissionsPresenterFactory(Provider<PermissionService> permissionChecker) {
    // The assert stops a null provider only when assertions are on; otherwise the first get()
    // fails.
    assert permissionChecker != null;
    this.permissionChecker = permissionChecker;
  }

  @Override
  public DrawOverOtherAppsPermission get() {
    return createPresenter();
  }

  public DrawOverOtherAppsPermission createPresenter() {
    // Both the provider fetch and the construction repeat on every call, so callers never share an
    // instance through this factory.
    return new DrawOverOtherAppsPermission(permissionChecker.get());
  }

  public static Factory<DrawOverOtherAppsPermission> create(
      Provider<PermissionService> permissionChecker) {
    return new PermissionsPresenterFactory(permissionChecker);
  }
}
