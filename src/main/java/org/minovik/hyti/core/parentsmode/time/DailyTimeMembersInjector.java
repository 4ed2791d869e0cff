/*
 * Injects a CarrotRatioFragment with two dependencies in a fixed order. It first hands the
 * analytics tracker provider to ManagerMembersInjector.injectManagerWith, then sets mainRealm from
 * the RealmRepository provider. Both providers are fixed at construction and are read anew on each
 * injectMembers call.
 */
package org.minovik.hyti.core.parentsmode.time;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class DailyTimeMembersInjector implements MembersInjector<CarrotRatioFragment> {
  private final Provider<AnalyticsTracker> activityHelperProvider;
  private final Provider<RealmRepository> persistenceProvider;

  public DailyTimeMembersInjector(Provider<AnalyticsTracker> activityHelperProvider, 
      Provider<RealmRepository> persistenceProvider) {  
    // Null providers are caught here only when assertions are enabled at runtime.
    assert activityHelperProvider != null;
    this.activityHelperProvider = activityHelperProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  public static MembersInjector<CarrotRatioFragment> create(
      Provider<AnalyticsTracker> activityHelperProvider, 
      Provider<RealmRepository> persistenceProvider) {  
      return new DailyTimeMembersInjector(activityHelperProvider, persistenceProvider);
  }

  @Override
  public void injectMembers(CarrotRatioFragment instance) {  
    // A null fragment is rejected before the helper or any provider is touched, so no dependency
    // is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ManagerMembersInjector.injectManagerWith(instance, activityHelperProvider);
    instance.mainRealm = persistenceProvider.get();
  }

}
