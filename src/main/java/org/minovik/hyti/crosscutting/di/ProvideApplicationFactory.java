/*
 * Turns AppModule.provideApplication into a Factory. Each get() first asks the App provider for an
 * App, then passes it to the module, which returns it as the Application.
 */
package org.minovik.hyti.crosscutting.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import org.minovik.hyti.crosscutting.App;

public final class ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  private final Provider<App> appProvider;

  public ProvideApplicationFactory(AppModule module, Provider<App> appProvider) {
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public Application get() {
    return provideApplication();
  }

  public static Factory<Application> create(AppModule module, Provider<App> appProvider) {
    return new ProvideApplicationFactory(module, appProvider);
  }

  /** Proxies {@link AppModule#provideApplication(App)}. */
  public Application provideApplication() {
    // The App provider is queried on every call, not once at construction, so the result is
    // whatever that provider returns at call time. A null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideApplication(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
