/*
 * Supplies DebugConfigurator objects to dependency injection. Each get() call takes one
 * DebugModeService, one RealmRepository and one Context from the stored providers and passes them
 * to a new DebugConfigurator, so nothing is cached here.
 */
package org.minovik.hyti.crosscutting.debugmode;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class StorageFactory implements Factory<DebugConfigurator> {
  private final Provider<DebugModeService> backendProvider;

  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<Context> contextProvider;

  public StorageFactory(Provider<DebugModeService> backendProvider,
      Provider<RealmRepository> persistenceProvider, Provider<Context> contextProvider) {
    // These null checks run only when assertions are enabled; without them a null provider is
    // accepted here and throws NullPointerException at the first get().
    assert backendProvider != null;
    this.backendProvider = backendProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugConfigurator get() {
    return createStorage();
  }

  public static Factory<DebugConfigurator> create(Provider<DebugModeService> backendProvider,
      Provider<RealmRepository> persistenceProvider, Provider<Context> contextProvider) {
    return new StorageFactory(backendProvider, persistenceProvider, contextProvider);
  }

  public DebugConfigurator createStorage() {
    // Java evaluates arguments left to right, so the backend is requested before the repository,
    // and the repository before the context.
    return new DebugConfigurator(backendProvider.get(), persistenceProvider.get(), contextProvider.get());
  }
}
