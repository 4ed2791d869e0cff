/*
 * Exposes AppModule.provideAppRegistry as a Factory. It forwards each get() to the module without
 * caching and throws NullPointerException if the module returns null.
 */
package org.minovik.hyti.crosscutting.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.minovik.hyti.crosscutting.analytics.AppRegistry;

public final class ProvideAppRegistryFactory implements Factory<AppRegistry> {
  private final AppModule module;

  public ProvideAppRegistryFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppRegistry get() {
    return provideAppRegistry();
  }

  public static Factory<AppRegistry> create(AppModule module) {
    return new ProvideAppRegistryFactory(module);
  }

  /** Proxies {@link AppModule#provideAppRegistry()}. */
  public AppRegistry provideAppRegistry() {
    // provideAppRegistry builds a new AppRegistryImpl on each call, so two get() calls on this
    // factory return two different objects.
    return Preconditions.checkNotNull(
        module.provideAppRegistry(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
