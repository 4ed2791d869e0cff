/*
 * Creates a new RealmRepository on every get, passing it the Context its provider supplies.
 */
package org.minovik.hyti.crosscutting.persistence;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the RealmRepository, which opens the database, from the application Context.
 */
public final class RealmRepositoryFactory implements Factory<RealmRepository> {
  private final Provider<Context> contextProvider;

  public RealmRepositoryFactory(
      Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RealmRepository get() {
    // No caching happens here: two get calls give two distinct RealmRepository objects.
    return new RealmRepository(contextProvider.get());
  }

  public static Factory<RealmRepository> create(
      Provider<Context> contextProvider) {
    return new RealmRepositoryFactory(contextProvider);
  }
}
