/*
 * Injects a SetDailyMaxTimeActivity with three dependencies in a fixed order. It passes the
 * analytics tracker provider to ComponentMembersInjector.injectComponentWith, then sets dialogue
 * to a TimeLimitDialogue and mainRealm to a RealmRepository. A Dagger Factory such as
 * DailyMaxTimeFactory fits the TimeLimitDialogue provider slot, since Factory extends Provider.
 */
package org.minovik.hyti.core.parentsmode.time;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SetDailyMaxTimeActivityMembersInjector implements MembersInjector<SetDailyMaxTimeActivity> {
  private final Provider<AnalyticsTracker> activityHelperProvider;
  /**
   * Source of the activity's dialogue field. If DailyMaxTimeFactory backs it, each injection gets
   * a fresh TimeLimitDialogue.
   */
  private final Provider<TimeLimitDialogue> maxTimeProvider;
  private final Provider<RealmRepository> persistenceProvider;

  public SetDailyMaxTimeActivityMembersInjector(Provider<AnalyticsTracker> activityHelperProvider,
                                                Provider<TimeLimitDialogue> maxTimeProvider,
                                                Provider<RealmRepository> persistenceProvider) {
    assert activityHelperProvider != null;
    this.activityHelperProvider = activityHelperProvider;
    assert maxTimeProvider != null;
    this.maxTimeProvider = maxTimeProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  public static MembersInjector<SetDailyMaxTimeActivity> create(
                            Provider<AnalyticsTracker> activityHelperProvider,
                            Provider<TimeLimitDialogue> maxTimeProvider,
                            Provider<RealmRepository> persistenceProvider) {
      return new SetDailyMaxTimeActivityMembersInjector(activityHelperProvider, maxTimeProvider, persistenceProvider);
  }

  @Override
  public void injectMembers(SetDailyMaxTimeActivity instance) {
    // Null is rejected before the helper or any provider is called, so no provider's get runs for
    // a null activity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ComponentMembersInjector.injectComponentWith(instance, activityHelperProvider);
    // Assigned after the component helper and before mainRealm. A provider that throws here leaves
    // mainRealm unassigned by this call.
    instance.dialogue = maxTimeProvider.get();
    instance.mainRealm = persistenceProvider.get();
  }

}
