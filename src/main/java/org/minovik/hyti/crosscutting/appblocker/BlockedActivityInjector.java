/*
 * Fills the injectable members of an already created BlockedActivity. It first hands the instance
 * and the AnalyticsTracker provider to ComponentMembersInjector, then sets the blockingService and
 * navigationService fields from the other two providers.
 */
package org.minovik.hyti.crosscutting.appblocker;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;

public final class BlockedActivityInjector implements MembersInjector<BlockedActivity> {
  private final Provider<AnalyticsTracker> androidInjector;
  private final Provider<AppBlocker> blockerProvider;
  private final Provider<NavigationService> settingsProvider;

  public BlockedActivityInjector(
      Provider<AnalyticsTracker> androidInjector,
      Provider<AppBlocker> blockerProvider,
      Provider<NavigationService> settingsProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert blockerProvider != null;
    this.blockerProvider = blockerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(BlockedActivity instance) {
    // A null instance is rejected before any provider is queried, so no dependency is created for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This call comes before the two field assignments, so whatever it does to the instance
    // happens before blockingService and navigationService are set.
    ComponentMembersInjector.injectComponentWith(instance, androidInjector);
    instance.blockingService = blockerProvider.get();
    instance.navigationService = settingsProvider.get();
  }

  public static MembersInjector<BlockedActivity> create(
      Provider<AnalyticsTracker> androidInjector,
      Provider<AppBlocker> blockerProvider,
      Provider<NavigationService> settingsProvider) {
    return new BlockedActivityInjector(
        androidInjector, blockerProvider, settingsProvider);
  }
}
