/*
 * Supplies UsageRepository objects to the dependency graph. get() asks each of the three stored
 * providers for a value and passes them to the constructor in the order RealmRepository,
 * AppInfoRepository, LocaleResolver.
 */
package org.minovik.hyti.crosscutting.usage;

import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds a UsageRepository from the repository, the app info source and the Preferences.
 */
public final class BlockerSessionFactory implements Factory<UsageRepository> {
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<AppInfoRepository> settingsProvider;
  private final Provider<LocaleResolver> helperProvider;

  public BlockerSessionFactory(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> settingsProvider,
      Provider<LocaleResolver> helperProvider) {
    // Assertions run only when enabled, so a null provider may instead fail later in get().
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public UsageRepository get() {
    // Each call builds a new UsageRepository. The arguments must follow the UsageRepository
    // constructor's parameter order; since the three types differ, the compiler rejects a
    // mismatch.
    return new UsageRepository(
        persistenceProvider.get(),
        settingsProvider.get(),
        helperProvider.get());
  }

  public static Factory<UsageRepository> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> settingsProvider,
      Provider<LocaleResolver> helperProvider) {
    return new BlockerSessionFactory(
        persistenceProvider, settingsProvider, helperProvider);
  }
}
