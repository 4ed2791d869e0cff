package org.minovik.hyti.crosscutting.usage;

import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds a usage Repository backed by a RealmRepository.
 */
public final class RepositoryFactory implements Factory<Repository> {
  private final Provider<RealmRepository> persistenceProvider;

  public RepositoryFactory(Provider<RealmRepository> persistenceProvider) {
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public Repository get() {
    // Each call wraps whatever the persistence provider returns at that moment.
    return new Repository(persistenceProvider.get());
  }

  public static Factory<Repository> create(Provider<RealmRepository> persistenceProvider) {
    return new RepositoryFactory(persistenceProvider);
  }
}
