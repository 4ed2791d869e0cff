/*
 * Dagger Factory that creates a new CottontailConnector on every get(), from the RealmRepository
 * and DebugModeService its two providers hand out at that moment. The static create method only
 * wraps the providers, and the asserts reject null providers only when assertions are enabled.
 */
package org.minovik.hyti.connector.cottontail;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.debugmode.DebugModeService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ApiClientFactory2 implements Factory<CottontailConnector> {
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<DebugModeService> crosscuttingProvider;

  public ApiClientFactory2(
          Provider<RealmRepository> persistenceProvider,
          Provider<DebugModeService> crosscuttingProvider) {
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert crosscuttingProvider != null;
    this.crosscuttingProvider = crosscuttingProvider;
  }

  @Override
  public CottontailConnector get() {
    return createApiService();
  }

  public CottontailConnector createApiService(){
      // Providers are resolved on each call rather than in the constructor, so every connector
      // gets whatever instances the providers currently supply.
      return new CottontailConnector(persistenceProvider.get(), crosscuttingProvider.get());
  }

  public static Factory<CottontailConnector> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<DebugModeService> crosscuttingProvider) {
    return new ApiClientFactory2(persistenceProvider, crosscuttingProvider);
  }
}
