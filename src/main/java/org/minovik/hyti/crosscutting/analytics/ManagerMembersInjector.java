/*
 * Gives a BaseFragment its analyticsService from an AnalyticsTracker provider, either through
 * injectMembers or through the static injectManagerWith helper.
 */
package org.minovik.hyti.crosscutting.analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ManagerMembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<AnalyticsTracker> managerProvider;

  public ManagerMembersInjector(Provider<AnalyticsTracker> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<AnalyticsTracker> managerProvider) {
    return new ManagerMembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analyticsService = managerProvider.get();
  }

  /**
   * Uses the provider passed in rather than the stored one and does no null check, so a null
   * fragment fails with a bare NullPointerException.
   */
  public static void injectManagerWith(BaseFragment instance, Provider<AnalyticsTracker> managerProvider) {
    instance.analyticsService = managerProvider.get();
  }
}
