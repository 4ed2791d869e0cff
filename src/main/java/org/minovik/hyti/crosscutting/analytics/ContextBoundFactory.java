/*
 * Creates a fresh AnalyticsTracker on every get() call, built from an Android Context, an
 * AppRegistry and a RealmRepository. Each of the three is pulled from its provider at call time.
 */
package org.minovik.hyti.crosscutting.analytics;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ContextBoundFactory implements Factory<AnalyticsTracker> {
  private final Provider<Context> contextProvider;

  private final Provider<AppRegistry> factoryProvider;

  private final Provider<RealmRepository> persistenceProvider;

  public ContextBoundFactory(
      Provider<Context> contextProvider,
      Provider<AppRegistry> factoryProvider,
      Provider<RealmRepository> persistenceProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails at the first
    // get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // The arguments are evaluated left to right, so the Context is fetched first. Nothing is
    // cached, so two get() calls yield two separate trackers.
    return new AnalyticsTracker(
        contextProvider.get(),
        factoryProvider.get(),
        persistenceProvider.get());
  }

  /**
   * Same as the constructor, but returned as Factory<AnalyticsTracker>.
   */
  public static Factory<AnalyticsTracker> create(
      Provider<Context> contextProvider,
      Provider<AppRegistry> factoryProvider,
      Provider<RealmRepository> persistenceProvider) {
    return new ContextBoundFactory(
        contextProvider,
        factoryProvider,
        persistenceProvider);
  }
}
