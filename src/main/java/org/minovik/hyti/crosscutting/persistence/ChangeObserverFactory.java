/*
 * Produces a new ChangeObserver on every get, each built with the repository its provider returns
 * at that moment.
 */
package org.minovik.hyti.crosscutting.persistence;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the ChangeObserver over the RealmRepository.
 */
public final class ChangeObserverFactory implements Factory<ChangeObserver> {
  private final Provider<RealmRepository> persistenceProvider;

  public ChangeObserverFactory(
      Provider<RealmRepository> persistenceProvider) {
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public ChangeObserver get() {
    // Whether observers share one repository depends only on persistenceProvider.
    return new ChangeObserver(persistenceProvider.get());
  }

  public static Factory<ChangeObserver> create(
      Provider<RealmRepository> persistenceProvider) {
    return new ChangeObserverFactory(persistenceProvider);
  }
}
