package org.minovik.hyti.crosscutting.usage;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds LocaleResolver from a Context.
 */
public final class PreferencesFactory implements Factory<LocaleResolver> {
  private final Provider<Context> contextProvider;

  public PreferencesFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocaleResolver get() {
    // Each call creates a new LocaleResolver object, so objects from different calls are separate
    // instances.
    return new LocaleResolver(contextProvider.get());
  }

  public static Factory<LocaleResolver> create(Provider<Context> contextProvider) {
    return new PreferencesFactory(contextProvider);
  }
}
