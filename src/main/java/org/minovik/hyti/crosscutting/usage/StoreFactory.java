/*
 * Supplies AppUsageQuerier objects, the first input that CountdownFactory takes. get() pulls a
 * Context and a RealmRepository from its providers and passes them in that order.
 */
package org.minovik.hyti.crosscutting.usage;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class StoreFactory implements Factory<AppUsageQuerier> {
  private final Provider<Context> contextProvider;
  private final Provider<RealmRepository> persistenceProvider;

  public StoreFactory(
      Provider<Context> contextProvider,
      Provider<RealmRepository> persistenceProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public AppUsageQuerier get() {
    // The providers are only read here, so building the factory itself creates no Context or
    // repository object.
    return new AppUsageQuerier(
        contextProvider.get(),
        persistenceProvider.get());
  }

  public static Factory<AppUsageQuerier> create(
      Provider<Context> contextProvider,
      Provider<RealmRepository> persistenceProvider) {
    return new StoreFactory(contextProvider, persistenceProvider);
  }
}
