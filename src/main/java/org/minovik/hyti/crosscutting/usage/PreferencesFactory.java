package org.minovik.hyti.crosscutting.usage;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds Preferences from a Context.
 */
public final class PreferencesFactory implements Factory<Preferences> {
  private final Provider<Context> contextProvider;

  public PreferencesFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Preferences get() {
    // Each call creates a new Preferences object, so objects from different calls are separate
    // instances.
    return new Preferences(contextProvider.get());
  }

  public static Factory<Preferences> create(Provider<Context> contextProvider) {
    return new PreferencesFactory(contextProvider);
  }
}
