/*
 * Supplies StatusBarLockdownService objects. Each get() pulls a Context and a PermissionService
 * from the providers and passes them to the constructor in that order; create() is a static
 * shortcut that wraps the same two providers.
 */
package org.minovik.hyti.crosscutting.appblocker;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.permissions.PermissionService;

public final class BlockerStoreFactory implements Factory<StatusBarLockdownService> {
  private final Provider<Context> contextProvider;
  private final Provider<PermissionService> storeProvider;

  public BlockerStoreFactory(
      Provider<Context> contextProvider,
      Provider<PermissionService> storeProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  @Override
  public StatusBarLockdownService get() {
    // The providers are queried inside get(), not in the constructor, so each call builds a new
    // service with freshly requested dependencies.
    return new StatusBarLockdownService(
        contextProvider.get(),
        storeProvider.get());
  }

  public static Factory<StatusBarLockdownService> create(
      Provider<Context> contextProvider,
      Provider<PermissionService> storeProvider) {
    return new BlockerStoreFactory(contextProvider, storeProvider);
  }
}
