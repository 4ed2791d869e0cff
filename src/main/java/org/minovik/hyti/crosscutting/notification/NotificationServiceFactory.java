/*
 * Each get call builds a new NotificationService, taking one value from each of the three
 * providers. create wraps the constructor, so callers can obtain the factory without naming its
 * class.
 */
package org.minovik.hyti.crosscutting.notification;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds the NotificationService from the repository, the Context and the tracker.
 */
public final class NotificationServiceFactory implements Factory<NotificationService> {
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<Context> contextProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public NotificationServiceFactory(
      Provider<RealmRepository> persistenceProvider,
      Provider<Context> contextProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    // assert runs only with assertions enabled, so a null provider can pass here and fail later,
    // in get().
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public NotificationService get() {
    // Providers are read in the constructor's argument order, repository, then Context, then
    // tracker, which matches the NotificationService constructor's parameters.
    return new NotificationService(persistenceProvider.get(), contextProvider.get(), analyticsTrackerProvider.get());
  }

  public static Factory<NotificationService> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<Context> contextProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new NotificationServiceFactory(persistenceProvider, contextProvider, analyticsTrackerProvider);
  }
}
