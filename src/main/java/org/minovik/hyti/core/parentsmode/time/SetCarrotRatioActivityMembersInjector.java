/*
 * Injects a SetCarrotRatioActivity. It passes the analytics tracker provider to
 * ComponentMembersInjector.injectComponentWith, and mainRealm receives the RealmRepository from
 * its provider. The providers are stored once and queried on every injection, so whether
 * activities share one repository depends on how the provider is scoped.
 */
package org.minovik.hyti.core.parentsmode.time;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SetCarrotRatioActivityMembersInjector implements MembersInjector<SetCarrotRatioActivity> {
  private final Provider<AnalyticsTracker> activityHelperProvider;
  private final Provider<RealmRepository> persistenceProvider;

  public SetCarrotRatioActivityMembersInjector(Provider<AnalyticsTracker> activityHelperProvider,
                                               Provider<RealmRepository> persistenceProvider) {
    assert activityHelperProvider != null;
    this.activityHelperProvider = activityHelperProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  /**
   * Static factory method that does the same as the constructor and returns the injector typed as
   * the MembersInjector interface.
   */
  public static MembersInjector<SetCarrotRatioActivity> create(
                                  Provider<AnalyticsTracker> activityHelperProvider,
                                  Provider<RealmRepository> persistenceProvider) {
      return new SetCarrotRatioActivityMembersInjector(activityHelperProvider, persistenceProvider);
  }

  @Override
  public void injectMembers(SetCarrotRatioActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helper runs first, so this injector has not yet assigned mainRealm when
    // injectComponentWith executes.
    ComponentMembersInjector.injectComponentWith(instance, activityHelperProvider);
    instance.mainRealm = persistenceProvider.get();
  }

}
