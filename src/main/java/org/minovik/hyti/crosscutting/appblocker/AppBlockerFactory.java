/*
 * Supplies AppBlocker objects to the dependency graph. Each get() call pulls a Context and a
 * RealmRepository from the stored providers and passes them to the AppBlocker constructor in that
 * order.
 */
package org.minovik.hyti.crosscutting.appblocker;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class AppBlockerFactory implements Factory<AppBlocker> {
  private final Provider<Context> contextProvider;
  private final Provider<RealmRepository> persistenceProvider;

  public AppBlockerFactory(
      Provider<Context> contextProvider,
      Provider<RealmRepository> persistenceProvider) {
    // The assert runs only when assertions are enabled. Otherwise a null provider is kept and
    // fails at the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public AppBlocker get() {
    return new AppBlocker(
        contextProvider.get(),
        persistenceProvider.get());
  }

  public static Factory<AppBlocker> create(
      Provider<Context> contextProvider,
      Provider<RealmRepository> persistenceProvider) {
    return new AppBlockerFactory(contextProvider, persistenceProvider);
  }
}
