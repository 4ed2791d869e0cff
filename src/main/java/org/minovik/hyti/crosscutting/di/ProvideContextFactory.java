/*
 * Wraps AppModule.provideApplicationContext as a Factory. Each get() returns the application
 * context of the App the module holds, and a null result becomes a NullPointerException.
 */
package org.minovik.hyti.crosscutting.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public ProvideContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext();
  }

  public static Factory<Context> create(AppModule module) {
    return new ProvideContextFactory(module);
  }

  /** Proxies {@link AppModule#provideApplicationContext()}. */
  public Context provideApplicationContext() {
    // Calls the module on every get(); nothing is cached here.
    return Preconditions.checkNotNull(
        module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
