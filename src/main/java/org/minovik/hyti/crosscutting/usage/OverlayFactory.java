/*
 * Supplies AppForegroundBroadcaster objects. get() obtains an AppUsageAggregator, the type
 * CountdownFactory builds, and a Context, and passes them to the constructor in that order.
 */
package org.minovik.hyti.crosscutting.usage;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OverlayFactory implements Factory<AppForegroundBroadcaster> {
  private final Provider<AppUsageAggregator> factoryProvider;
  private final Provider<Context> contextProvider;

  public OverlayFactory(
      Provider<AppUsageAggregator> factoryProvider,
      Provider<Context> contextProvider) {
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppForegroundBroadcaster get() {
    // Nothing is cached here, so each get() gives a separate broadcaster and asks the aggregator
    // provider again.
    return new AppForegroundBroadcaster(
        factoryProvider.get(),
        contextProvider.get());
  }

  public static Factory<AppForegroundBroadcaster> create(
      Provider<AppUsageAggregator> factoryProvider,
      Provider<Context> contextProvider) {
    return new OverlayFactory(factoryProvider, contextProvider);
  }
}
