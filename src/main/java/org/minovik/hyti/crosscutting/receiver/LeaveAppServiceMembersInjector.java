/*
 * Sets the tracker field of a LeaveAppService, asking the provider again on each injectMembers
 * call.
 */
package org.minovik.hyti.crosscutting.receiver;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;

/**
 * Injects the tracker of a LeaveAppService.
 */
public final class LeaveAppServiceMembersInjector implements MembersInjector<LeaveAppService> {
  private final Provider<AnalyticsTracker> analyticsServiceProvider;

  public LeaveAppServiceMembersInjector(
      Provider<AnalyticsTracker> analyticsServiceProvider) {
    // Only checked with assertions enabled; otherwise a null provider surfaces as a
    // NullPointerException inside injectMembers.
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<LeaveAppService> create(
      Provider<AnalyticsTracker> analyticsServiceProvider) {
    return new LeaveAppServiceMembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(LeaveAppService instance) {
    // A null service is rejected with an explicit NullPointerException before the provider is
    // asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analyticsService = analyticsServiceProvider.get();
  }
}
