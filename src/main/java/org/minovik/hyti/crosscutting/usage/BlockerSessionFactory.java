package org.minovik.hyti.crosscutting.usage;

import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds a BlockerSession from the repository, the app info source and the Preferences.
 */
public final class BlockerSessionFactory implements Factory<BlockerSession> {
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<AppInfoRepository> settingsProvider;
  private final Provider<Preferences> helperProvider;

  public BlockerSessionFactory(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> settingsProvider,
      Provider<Preferences> helperProvider) {
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public BlockerSession get() {
    // The arguments are taken in constructor order: persistence, app info, preferences. Reordering
    // the providers would pass the wrong type and fail to compile.
    return new BlockerSession(
        persistenceProvider.get(),
        settingsProvider.get(),
        helperProvider.get());
  }

  public static Factory<BlockerSession> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> settingsProvider,
      Provider<Preferences> helperProvider) {
    return new BlockerSessionFactory(
        persistenceProvider, settingsProvider, helperProvider);
  }
}
