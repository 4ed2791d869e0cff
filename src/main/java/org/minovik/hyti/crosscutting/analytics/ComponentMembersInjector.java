/*
 * Gives a BaseActivity its analyticsService from an AnalyticsTracker provider, either through
 * injectMembers or through the static injectComponentWith helper.
 */
package org.minovik.hyti.crosscutting.analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ComponentMembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<AnalyticsTracker> managerProvider;

  public ComponentMembersInjector(Provider<AnalyticsTracker> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<AnalyticsTracker> managerProvider) {
    return new ComponentMembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analyticsService = managerProvider.get();
  }

  /**
   * Uses the given provider instead of a stored one and skips the null check, so a null instance
   * fails on the field write with a plain NullPointerException.
   */
  public static void injectComponentWith(BaseActivity instance, Provider<AnalyticsTracker> managerProvider) {
    instance.analyticsService = managerProvider.get();
  }
}
