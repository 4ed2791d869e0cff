/*
 * Injects a SetDailyTimeFramesActivity. It passes the analytics tracker provider to
 * ComponentMembersInjector.injectComponentWith, then assigns mainRealm from the RealmRepository
 * provider. It has the same shape as SetCarrotRatioActivityMembersInjector and differs only in the
 * target type.
 */
package org.minovik.hyti.core.parentsmode.time;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SetDailyTimeFramesActivityMembersInjector implements MembersInjector<SetDailyTimeFramesActivity> {
  private final Provider<AnalyticsTracker> activityHelperProvider;
  private final Provider<RealmRepository> persistenceProvider;

  public SetDailyTimeFramesActivityMembersInjector(Provider<AnalyticsTracker> activityHelperProvider,
                                                   Provider<RealmRepository> persistenceProvider) {
    // Each provider is checked before it is stored, but only when assertions are enabled at
    // runtime.
    assert activityHelperProvider != null;
    this.activityHelperProvider = activityHelperProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  public static MembersInjector<SetDailyTimeFramesActivity> create(
                                  Provider<AnalyticsTracker> activityHelperProvider,
                                  Provider<RealmRepository> persistenceProvider) {
      return new SetDailyTimeFramesActivityMembersInjector(activityHelperProvider, persistenceProvider);
  }

  @Override
  public void injectMembers(SetDailyTimeFramesActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ComponentMembersInjector.injectComponentWith(instance, activityHelperProvider);
    // get is called once per injection. Injecting the same activity twice replaces mainRealm with
    // whatever the provider returns the second time.
    instance.mainRealm = persistenceProvider.get();
  }

}
