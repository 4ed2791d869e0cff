/*
 * Supplies AppUsageAggregator objects built from an AppUsageQuerier, a RealmRepository and a
 * Context, each pulled from its provider at every get() call. Its result type is what
 * OverlayFactory and PolicyFactory take, and its first input is the type StoreFactory builds.
 */
package org.minovik.hyti.crosscutting.usage;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class CountdownFactory implements Factory<AppUsageAggregator> {
  private final Provider<AppUsageQuerier> blockerProvider;
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<Context> contextProvider;

  public CountdownFactory(
      Provider<AppUsageQuerier> blockerProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<Context> contextProvider) {
    // The blockerProvider field holds the AppUsageQuerier provider; assertions check it only when
    // enabled.
    assert blockerProvider != null;
    this.blockerProvider = blockerProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUsageAggregator get() {
    return new AppUsageAggregator(
        blockerProvider.get(),
        persistenceProvider.get(),
        contextProvider.get());
  }

  public static Factory<AppUsageAggregator> create(
      Provider<AppUsageQuerier> blockerProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<Context> contextProvider) {
    return new CountdownFactory(
        blockerProvider, persistenceProvider, contextProvider);
  }
}
