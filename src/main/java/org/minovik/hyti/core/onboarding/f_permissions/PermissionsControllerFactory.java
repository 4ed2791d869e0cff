/*
 * Builds a new UsagePermission each time get() or createController() is called. Each build fetches
 * a PermissionService from the stored provider at that moment. The constructor and create only
 * keep the provider.
 */
package org.minovik.hyti.core.onboarding.f_permissions;

import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.permissions.PermissionService;

public final class PermissionsControllerFactory implements Factory<UsagePermission> {
  private final Provider<PermissionService> permissionChecker;

  public PermissionsControllerFactory(Provider<PermissionService> permissionChecker) {
    // Only checked when assertions are enabled; a null provider otherwise fails on the first
    // get().
    assert permissionChecker != null;
    this.permissionChecker = permissionChecker;
  }

  @Override
  public UsagePermission get() {
    return createController();
  }

  public UsagePermission createController() {
    // No caching: two get() calls return two distinct UsagePermission objects, and each fetches
    // its own PermissionService.
    return new UsagePermission(permissionChecker.get());
  }

  public static Factory<UsagePermission> create(Provider<PermissionService> permissionChecker) {
    return new PermissionsControllerFactory(permissionChecker);
  }
}
