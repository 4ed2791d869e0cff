/*
 * Supplies a new CarrotCalculator on each get() call and asks the single RealmRepository provider
 * for its argument every time; create() wraps the same constructor.
 */
package org.minovik.hyti.crosscutting.usage;

import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds a usage CarrotCalculator backed by a RealmRepository.
 */
public final class RepositoryFactory implements Factory<CarrotCalculator> {
  private final Provider<RealmRepository> persistenceProvider;

  public RepositoryFactory(Provider<RealmRepository> persistenceProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails in get().
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public CarrotCalculator get() {
    return new CarrotCalculator(persistenceProvider.get());
  }

  public static Factory<CarrotCalculator> create(Provider<RealmRepository> persistenceProvider) {
    return new RepositoryFactory(persistenceProvider);
  }
}
