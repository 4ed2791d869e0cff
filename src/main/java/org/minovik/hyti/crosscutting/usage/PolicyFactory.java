/*
 * Supplies AppUsagePersistor objects to the dependency graph. It draws on types built by other
 * factories in this package: the AppUsageAggregator from CountdownFactory and the CarrotCalculator
 * from RepositoryFactory. It also uses the AnalyticsTracker, RealmRepository and Context
 * providers, and get() queries all of them in constructor order each time it runs.
 */
package org.minovik.hyti.crosscutting.usage;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds an AppUsagePersistor from five dependencies: aggregator, CarrotCalculator, analytics, Realm and
 * Context.
 */
public final class PolicyFactory implements Factory<AppUsagePersistor> {
  private final Provider<AppUsageAggregator> factoryProvider;
  private final Provider<CarrotCalculator> storeProvider;
  private final Provider<AnalyticsTracker> injectorProvider;
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<Context> contextProvider;

  public PolicyFactory(
      Provider<AppUsageAggregator> factoryProvider,
      Provider<CarrotCalculator> storeProvider,
      Provider<AnalyticsTracker> injectorProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<Context> contextProvider) {
    // These five asserts take effect only with assertions enabled. Without them a null provider is
    // stored, and the NullPointerException appears in get() instead.
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert injectorProvider != null;
    this.injectorProvider = injectorProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUsagePersistor get() {
    // The argument order must match the AppUsagePersistor constructor: aggregator, calculator,
    // tracker, repository, context. Java evaluates arguments left to right, so if one provider
    // throws, the ones after it are not queried.
    return new AppUsagePersistor(
        factoryProvider.get(),
        storeProvider.get(),
        injectorProvider.get(),
        persistenceProvider.get(),
        contextProvider.get());
  }

  public static Factory<AppUsagePersistor> create(
      Provider<AppUsageAggregator> factoryProvider,
      Provider<CarrotCalculator> storeProvider,
      Provider<AnalyticsTracker> injectorProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<Context> contextProvider) {
    return new PolicyFactory(
        factoryProvider,
        storeProvider,
        injectorProvider,
        persistenceProvider,
        contextProvider);
  }
}
