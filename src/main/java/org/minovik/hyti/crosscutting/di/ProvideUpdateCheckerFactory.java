/*
 * Supplies the VersionCodeProvider binding. Each get() takes a BuildVersionCodeProvider from the
 * stored provider and passes it through AppModule.provideUpdateChecker, which returns it unchanged
 * as the interface type.
 */
package org.minovik.hyti.crosscutting.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import org.minovik.hyti.crosscutting.update.BuildVersionCodeProvider;
import org.minovik.hyti.crosscutting.update.VersionCodeProvider;

public final class ProvideUpdateCheckerFactory implements Factory<VersionCodeProvider> {
  private final AppModule module;

  private final Provider<BuildVersionCodeProvider> updateProvider;

  public ProvideUpdateCheckerFactory(AppModule module,
      Provider<BuildVersionCodeProvider> updateProvider) {
    assert module != null;
    this.module = module;
    // This assert runs only when assertions are enabled; otherwise a null provider surfaces at
    // get().
    assert updateProvider != null;
    this.updateProvider = updateProvider;
  }

  @Override
  public VersionCodeProvider get() {
    return provideUpdateChecker();
  }

  public static Factory<VersionCodeProvider> create(AppModule module,
      Provider<BuildVersionCodeProvider> updateProvider) {
    return new ProvideUpdateCheckerFactory(module, updateProvider);
  }

  /** Proxies {@link AppModule#provideUpdateChecker(BuildVersionCodeProvider)}. */
  public VersionCodeProvider provideUpdateChecker() {
    // The provider is read on each call, so whether repeated get() calls share one
    // BuildVersionCodeProvider depends on that provider. A null from the module raises
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUpdateChecker(updateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
