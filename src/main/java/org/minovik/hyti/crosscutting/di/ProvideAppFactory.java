/*
 * Adapts AppModule.getApp to Dagger's Factory interface. Every get() asks the module again and
 * rejects a null result by throwing NullPointerException with the message shown.
 */
package org.minovik.hyti.crosscutting.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.minovik.hyti.crosscutting.App;

public final class ProvideAppFactory implements Factory<App> {
  private final AppModule module;

  public ProvideAppFactory(AppModule module) {
    // This check runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public App get() {
    return provideApp();
  }

  public static Factory<App> create(AppModule module) {
    return new ProvideAppFactory(module);
  }

  /** Proxies {@link AppModule#getApp()}. */
  public App provideApp() {
    return Preconditions.checkNotNull(
        module.getApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
