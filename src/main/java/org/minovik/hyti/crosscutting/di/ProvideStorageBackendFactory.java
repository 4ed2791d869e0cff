/*
 * Exposes AppModule.provideStorageBackend as a Factory of DebugModeService, forwarding every get()
 * to the module.
 */
package org.minovik.hyti.crosscutting.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.minovik.hyti.crosscutting.debugmode.DebugModeService;

public final class ProvideStorageBackendFactory implements Factory<DebugModeService> {
  private final AppModule module;

  public ProvideStorageBackendFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DebugModeService get() {
    return provideStorageBackend();
  }

  public static Factory<DebugModeService> create(AppModule module) {
    return new ProvideStorageBackendFactory(module);
  }

  /** Proxies {@link AppModule#provideStorageBackend()}. */
  public DebugModeService provideStorageBackend() {
    // The module builds a new DisabledDebugModeService on each call, so this factory yields a
    // fresh one each time; a null result would throw NullPointerException.
    return Preconditions.checkNotNull(
        module.provideStorageBackend(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
